/*
 * Logs a second user into a local IM server, joins the group "$2$lobby", sends one text there and
 * prints incoming messages, all inside a Robolectric test that main runs through JUnitCore. The
 * order matters. Observers are registered before the BOOT module starts the login. The test then
 * waits for onConnectSuccess (up to 50 polls of 100 ms) plus 500 ms, joins through the SESSION
 * module, waits a second, and sends through the CONVERSATION module. The fixed sleeps give the
 * callbacks, which arrive on other threads, time to print before logout. The test makes no
 * assertion, so it passes unless a call throws.
 */
package com.sollavo.im.example;

import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.components.trans.IRXConnectObserver;
import com.sollavo.im.sdk.components.trans.IRXSendingObserver;
import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.components.trans.entity.message.SenderTextMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.request.ConversationMemberInfoSetting;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.ConversationType;
import com.sollavo.im.sdk.config.RXIMStatusMapper;
import com.sollavo.im.sdk.config.RXLoginNecessaryArgs;
import com.sollavo.im.sdk.facotory.step.ConversationModule;
import com.sollavo.im.sdk.facotory.step.ProcessModuleInventory;
import com.sollavo.im.sdk.facotory.step.SessionModule;
import com.sollavo.im.sdk.utils.net.ResponseCallback;
import com.sollavo.im.sdk.utils.net.entity.SimpleResponseEntity;
import com.unity3d.player.UnityHost;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Example: the IM SDK used as a library. A second user, bob, logs in to the IM server stand-in of
 * the README (http://127.0.0.1:18080), joins $2$lobby and sends a text to it, then prints what
 * he receives for a few seconds. Run it while the start plays examples/im.script as ann:
 * mvn -q compile exec:exec -Dstart.main=com.sollavo.im.example.GroupTextExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GroupTextExample {
    /**
     * The group conversation id, used both for the join and as the send target.
     */
    private static final String GROUP = "$2$lobby";
    /**
     * The connect observer writes this on a callback thread and the test thread polls it, so it is
     * volatile.
     */
    private volatile boolean connected;

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(GroupTextExample.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void sendToTheGroup() throws Exception {
        // These arguments identify the user and the client and say where and how to connect. The
        // BOOT module receives all of them in one doAction call.
        RXLoginNecessaryArgs args = new RXLoginNecessaryArgs();
        args.setContext(RuntimeEnvironment.getApplication());
        args.setOpenID("bob");
        args.setChanelID("3");
        args.setProductID("2");
        args.setCpID("1");
        args.setHostUrl("http://127.0.0.1:18080");
        args.setDeviceCode("example-device");
        args.setSecret("00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff");
        args.setIMToken("token-bob");
        args.setRefreshToken("refresh-bob");
        args.setClientType(1);
        // Registered before BOOT runs, so the login result and connect events of this run are not
        // missed.
        RXIMEngine.getInstance().registerConnectObserver(new IRXConnectObserver() {
            @Override
            public void onLoginResult(RXIMStatusMapper result, Throwable t) {
                System.out.println("bob: " + result.getErrMsg());
            }

            @Override
            public void onConnectSuccess(String connectId, int code) {
                connected = true;
            }

            @Override
            public void onConnectDisconnect(String connectId, int i, int errCode, String reason) {
                System.out.println("bob: disconnected");
            }

            @Override
            public void onConnectFail(String connectId, int i, int errCode, String reason) {
                System.out.println("bob: connect failed " + errCode + " " + reason);
            }
        });
        // Prints the sender id and content of each message handed to the conversation observer,
        // whatever its type.
        RXIMEngine.getInstance().registerConversationObserver((type, message) ->
                System.out.println("bob received from " + message.getFromId() + ": " + message.getContent()));
        // Starts login and connection. The result arrives later through the connect observer, not
        // through this call.
        RXIMEngine.getInstance().catchModule(ProcessModuleInventory.BOOT).doAction(args, null);
        // Waits at most 5 seconds (50 × 100 ms). If no connection arrives, the test carries on
        // anyway, and the later calls report any failure through their own callbacks.
        for (int i = 0; i < 50 && !connected; i++) {
            UnityHost.sleep(100);
        }
        UnityHost.sleep(500);

        ConversationMemberInfoSetting join = new ConversationMemberInfoSetting();
        join.setConversation_id(GROUP);
        SessionModule session = RXIMEngine.getInstance().catchModule(ProcessModuleInventory.SESSION);
        // The join answer comes back asynchronously, so the following sleep is what lets it print
        // before the send.
        session.joinConversation(join, new ResponseCallback.OnCallback<SimpleResponseEntity>() {
            @Override
            public void onSuccess(int code, SimpleResponseEntity entity) {
                System.out.println("bob joined " + GROUP);
            }

            @Override
            public void onFailure(int code, String msg, Throwable t) {
                System.out.println("bob could not join " + GROUP + ": " + msg);
            }
        });
        UnityHost.sleep(1000);

        ConversationModule conversation = RXIMEngine.getInstance().catchModule(ProcessModuleInventory.CONVERSATION);
        // Sends the text to GROUP as a group conversation. The observer's complete prints the
        // message id and the status code of the send.
        conversation.sendMessage(GROUP, new SenderTextMessageEntity("hello from bob"), null, 7, ConversationType.GROUP,
                null, new IRXSendingObserver<RXIMMessage>() {
                    @Override
                    public void onStart(RXIMMessage message) {
                    }

                    @Override
                    public void complete(int statusCode, RXIMMessage message) {
                        System.out.println("bob sent " + message.getMsgId() + ", status " + statusCode);
                    }
                });
        // Keeps the test alive for 5 seconds so incoming messages can print, then logs out to end
        // the session.
        UnityHost.sleep(5000);
        RXIMEngine.getInstance().logout();
    }
}
