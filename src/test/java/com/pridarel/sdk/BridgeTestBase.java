/*
 * Gives each bridge test a newly started host activity and a way to read what Unity was sent.
 * Before each test the shared static list UnityPlayer.messages is cleared and UnityHost.start()
 * builds the activity. payload first idles the host so posted work has sent its messages. It then
 * picks the last message for a name, and answer and code parse that payload as JSON.
 */
package com.pridarel.sdk;

import com.unity3d.player.UnityHost;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;

import static org.junit.Assert.assertNotNull;

/** Starts MainActivity as the Unity host does and reads what Unity received. */
public abstract class BridgeTestBase {
    protected MainActivity activity;
    /**
     * One instance for all of a test's calls, so state kept between calls (such as a prior login)
     * carries over inside a test.
     */
    protected final PridarelSDK sdk = new PridarelSDK();

    @Before
    public void startHost() {
        UnityPlayer.messages.clear();
        activity = UnityHost.start();
    }

    /** The payload of the last message named name, or null. */
    protected static String payload(String name) {
        UnityHost.idle();
        String found = null;
        for (String message : UnityPlayer.messages) {
            // Matching the name plus a comma keeps a name from also matching a longer name that
            // begins with it. Later matches overwrite earlier ones, so a name sent twice yields
            // its latest payload.
            if (message.startsWith(name + ",")) {
                found = message.substring(name.length() + 1);
            }
        }
        return found;
    }

    protected static JSONObject answer(String name) throws Exception {
        String payload = payload(name);
        // A missing message fails the test with the name in the text, instead of a null reaching
        // the JSON parser.
        assertNotNull(name + " was not sent", payload);
        return new JSONObject(payload);
    }

    protected static int code(String name) throws Exception {
        return answer(name).getInt("code");
    }
}
