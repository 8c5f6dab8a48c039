/*
 * Checks SDKUtil's helpers that send to Unity and its JSON-to-map converters. Results are read
 * from the recorded list UnityPlayer.messages, cleared before each test. Each recorded message is
 * the name, a comma, then the payload.
 */
package com.pridarel.sdk;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SDKUtilTest {
    @Before
    public void clear() {
        UnityPlayer.messages.clear();
    }

    @Test
    public void sendDefaultPassesJsonAndWrapsText() {
        // Text that is a JSON object goes out unchanged. Plain text and the array text "[1]" are
        // both wrapped as {"code":..,"msg":..,"data":""}.
        SDKUtil.SendDefault("A", 3, "{\"x\":1}");
        SDKUtil.SendDefault("B", 3, "plain");
        SDKUtil.SendDefault("C", 4, "[1]");
        assertEquals("A,{\"x\":1}", UnityPlayer.messages.get(0));
        assertEquals("B,{\"code\":3,\"msg\":\"plain\",\"data\":\"\"}", UnityPlayer.messages.get(1));
        assertEquals("C,{\"code\":4,\"msg\":\"[1]\",\"data\":\"\"}", UnityPlayer.messages.get(2));
    }

    @Test
    public void sendFailureNeedsCodeAndMsg() throws Exception {
        // Only the first call sends anything. A missing msg or a code that isn't an int makes
        // SendFailure send nothing.
        SDKUtil.SendFailure("F", new JSONObject("{\"code\":7,\"msg\":\"no\"}"));
        SDKUtil.SendFailure("F", new JSONObject("{\"code\":7}"));
        SDKUtil.SendFailure("F", new JSONObject("{\"code\":\"x\",\"msg\":\"no\"}"));
        assertEquals(1, UnityPlayer.messages.size());
        assertEquals("F,{\"code\":7,\"msg\":\"no\",\"data\":\"\"}", UnityPlayer.messages.get(0));
    }

    @Test
    public void sendSuccessKeepsAGivenCode() throws Exception {
        // A null object becomes {"code":0}. A code already present, here 9, is kept rather than
        // replaced by 0.
        SDKUtil.SendSuccess("S", null);
        SDKUtil.SendSuccess("S", new JSONObject("{\"code\":9}"));
        assertEquals("S,{\"code\":0}", UnityPlayer.messages.get(0));
        assertEquals("S,{\"code\":9}", UnityPlayer.messages.get(1));
    }

    @Test
    public void jsonToMapFlattensNestedObjects() {
        // Keys of nested objects are lifted into the one map, at any depth, and the key of the
        // nesting object itself ("in") is dropped.
        HashMap<String, Object> map = SDKUtil.JsonToMap("{\"a\":1,\"in\":{\"b\":true,\"deeper\":{\"c\":\"s\"}},\"d\":2}");
        assertEquals(1, map.get("a"));
        assertEquals(true, map.get("b"));
        assertEquals("s", map.get("c"));
        assertEquals(2, map.get("d"));
        assertFalse(map.containsKey("in"));
        // Text that isn't JSON gives an empty map, not an exception.
        assertTrue(SDKUtil.JsonToMap("not json").isEmpty());
        // JsonToStringMap turns values into strings, so the number 5 becomes "5".
        assertEquals("5", SDKUtil.JsonToStringMap("{\"n\":5}").get("n"));
        assertTrue(SDKUtil.JsonToStringMap("{}").isEmpty());
    }
}
