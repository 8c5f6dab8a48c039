/*
 * Drives ImSDK's Unity-facing calls against a local ImServer and checks the IM_LISTENER answers
 * Unity receives. The calls cover login progress, a refused key, reconnecting after the server
 * restarts, joining and leaving groups, synced and history messages, and saving a photo with and
 * without storage permission. Each test gets a fresh server with two groups and, afterwards, an
 * engine logout and a server stop. await polls the shared message list, removes the first answer
 * that matches and returns its data field. A later await for the same code therefore needs a new
 * answer.
 */
package com.pridarel.sdk;

import android.Manifest;
import android.os.Environment;

import com.sollavo.im.sdk.ImPeer;
import com.sollavo.im.sdk.RXIMEngineHttp;
import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.imserver.ImServer;
import com.unity3d.player.UnityHost;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** ImSDK as Unity drives it, against the IM server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ImBridgeTest extends BridgeTestBase {
    /**
     * The key the server is created with and that login sends as aesKey. WRONG_KEY only has to
     * differ from it for the server to refuse the login.
     */
    static final String KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff";
    private static final String WRONG_KEY = "ffeeddccbbaa99887766554433221100ffeeddccbbaa99887766554433221100";

    private ImServer server;
    private final ImSDK im = new ImSDK();

    @Before
    public void startServer() throws Exception {
        // The first two arguments are the HTTP and TCP ports, as the restart below shows; 0 lets
        // the system pick free ones.
        server = new ImServer(0, 0, 0, KEY, false, true, 8000);
        server.start();
        // Both groups exist before any login, so AddGroup can join them. A session id not created
        // here gets code 4 instead.
        server.createGroup("$2$room");
        server.createGroup("$2$hall");
    }

    @After
    public void stopServer() {
        // The engine is a process-wide singleton. Logging out before the stop keeps it from
        // carrying a connection or reconnect attempts into the next test.
        RXIMEngine.getInstance().logout();
        server.stop();
    }

    /**
     * The access token is "token-" plus the user, the same form the peer logs in with, so the
     * server accepts both users.
     */
    static String addIm(String user, String server, String key) {
        return "{\"openid\":\"" + user + "\",\"channelid\":\"3\",\"appid\":\"2\",\"cpid\":\"1\",\"hosturl\":\"" + server
                + "\",\"aesKey\":\"" + key + "\",\"accessToken\":\"token-" + user + "\",\"refreshToken\":\"r\",\"clientType\":1}";
    }

    static String await(int code) throws Exception {
        return await(code, "");
    }

    /** Waits up to 12 s for an IM_LISTENER answer with this code and text; gives its data. */
    static String await(int code, String text) throws Exception {
        // 120 rounds of a 100 ms sleep, about 12 s in all. Each round rescans the whole list.
        for (int waited = 0; waited < 12000; waited += 100) {
            for (String message : UnityPlayer.messages) {
                // substring(12) skips the 12 characters of "IM_LISTENER,". The text is matched
                // against the whole message, then the code is compared.
                if (message.startsWith("IM_LISTENER,") && message.contains(text)
                        && new JSONObject(message.substring(12)).getInt("code") == code) {
                    // Returning right after the removal ends the for-each, so iteration never
                    // continues over the changed list.
                    UnityPlayer.messages.remove(message);
                    return new JSONObject(message.substring(12)).getString("data");
                }
            }
            UnityHost.sleep(100);
        }
        throw new AssertionError("no IM_LISTENER code " + code + " in " + UnityPlayer.messages);
    }

    private void login() throws Exception {
        im.AddIM(addIm("ann", server.httpUrl(), KEY));
        // Code 0 is the answer the tests treat as connected.
        await(0);
    }

    @Test
    public void addImReportsEachStepThenConnects() throws Exception {
        im.AddIM(addIm("ann", server.httpUrl(), KEY));
        await(0);
        List<String> steps = new ArrayList<>();
        for (String message : UnityPlayer.messages) {
            // await has already removed the code 0 answer, so this reads the progress answers.
            // substring(12) assumes each of them is an IM_LISTENER message.
            steps.add(new JSONObject(message.substring(12)).getString("msg"));
        }
        // The first step text must carry "(1)" and the second "(3)".
        assertTrue(steps.toString(), steps.size() >= 2 && steps.get(0).contains("(1)") && steps.get(1).contains("(3)"));
    }

    @Test
    public void aWrongAesKeyIsRefused() throws Exception {
        im.AddIM(addIm("ann", server.httpUrl(), WRONG_KEY));
        await(2);
    }

    @Test
    public void aStoppedServerDisconnectsAndTheEngineReconnects() throws Exception {
        login();
        int http = Integer.parseInt(server.httpUrl().replaceAll(".*:", ""));
        int tcp = server.tcpPort();
        server.stop();
        // Code 1 reports the disconnect.
        await(1);
        // The same ports are reused so the engine's own reconnect finds the new server. Code 0
        // then arrives with no second AddIM.
        server = new ImServer(http, tcp, 0, KEY, false, true, 8000);
        server.start();
        await(0);
    }

    @Test
    public void groupsAreJoinedAndLeft() throws Exception {
        login();
        im.AddGroup("{\"session_id\":\"$2$room\"}");
        assertEquals("$2$room", await(3));
        // A group the server never created is answered with code 4, not 3.
        im.AddGroup("{\"session_id\":\"$2$missing\"}");
        await(4);
        im.AddGroup("{\"session_id\":\"$2$hall\"}");
        await(3);
        im.ExitSession("{\"session_id\":\"$2$hall\"}");
        await(5);
        // ExitIM ends the whole connection, reported as code 1.
        im.ExitIM("{\"session_id\":\"$2$room\"}");
        await(1);
        UnityPlayer.messages.clear();
        try {
            // getDefconnection throws once no connection is left, which is what the catch expects.
            RXIMEngine.getInstance().getDefconnection();
            fail("the engine is still connected");
        } catch (RuntimeException expected) {
        }
        // For 9 s any reconnect answer would land in the cleared list, so it must stay empty.
        UnityHost.sleep(9000);
        assertTrue("no reconnect after logout", UnityPlayer.messages.isEmpty());
    }

    @Test
    public void liveSyncedAndEarlierMessagesReachUnity() throws Exception {
        try (ImPeer bob = ImPeer.login(server.tcpPort(), "bob", "token-bob", KEY)) {
            // The message is sent before the logged-in user exists, so it can only arrive through
            // SyncMessage, as code 101.
            bob.sendText("$1$ann:bob", 1, "while you were away");
            login();
            im.SyncMessage("{}");
            await(101, "while you were away");
            // An empty msgid with count 20 asks for the latest messages of the session. The
            // private message comes back again as 101.
            im.History("{\"session_id\":\"$1$ann:bob\",\"msgid\":\"\",\"count\":20}");
            await(101, "while you were away");
            UnityPlayer.messages.clear();
            im.History("{\"session_id\":\"$2$room\",\"msgid\":\"\",\"count\":20}");
            // A group the user hasn't joined gives no answer at all within 1 s.
            UnityHost.sleep(1000);
            assertTrue("history of a group that ann is not in", UnityPlayer.messages.isEmpty());

            // The peer joins the group over HTTP so its two posts are stored before the user
            // joins. History must then return both.
            RXIMEngineHttp.join(server.httpUrl(), "token-bob", "$2$room");
            bob.sendText("$2$room", 2, "before you came");
            bob.sendText("$2$room", 2, "still before");
            im.AddGroup("{\"session_id\":\"$2$room\"}");
            await(3);
            im.History("{\"session_id\":\"$2$room\",\"msgid\":\"\",\"count\":20}");
            await(101, "before you came");
            await(101, "still before");
            // Once joined, a live post arrives without any further call.
            bob.sendText("$2$room", 2, "hello ann");
            await(101, "hello ann");
        }
    }

    @Test
    public void savePhotoNeedsTheStoragePermission() throws Exception {
        File photo = new File(activity.getCacheDir(), "shot.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        im.SavePhoto("{\"filePath\":\"" + photo + "\"}");
        // Without WRITE_EXTERNAL_STORAGE the answer's msg field is 1. answer reads the latest
        // SAVE_PHOTO_SUCCESS, so each assertion sees the newest call.
        assertEquals(1, answer("SAVE_PHOTO_SUCCESS").getInt("msg"));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        im.SavePhoto("{\"filePath\":\"" + photo + "\"}");
        assertEquals(0, answer("SAVE_PHOTO_SUCCESS").getInt("msg"));
        // With the grant the copy goes to DCIM/Camera: exactly one file there, byte for byte equal
        // to the source.
        File[] saved = camera.listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved[0].toPath()));
        im.SavePhoto("{\"filePath\":\"" + new File(activity.getCacheDir(), "gone.jpg") + "\"}");
        // A source file that doesn't exist is answered with 1 even though the permission is held.
        assertEquals("a missing photo is not saved", 1, answer("SAVE_PHOTO_SUCCESS").getInt("msg"));
    }
}
