/*
 * Gives each test a fresh loopback ImServer that holds group $2$team, and logs a user in through
 * the SDK's BOOT module. Connect events, received messages and sticky events are collected into
 * lists that tests poll. The helpers until, send, call and receivedWith turn the SDK's
 * asynchronous callbacks into blocking calls that fail with an AssertionError after at most 12 s
 * of sleeps. startServer runs before each test; stopServer runs after it, logs the engine out and
 * stops the server.
 */
package com.sollavo.im.sdk;

import com.sollavo.im.sdk.components.trans.IRXConnectObserver;
import com.sollavo.im.sdk.components.trans.IRXSendingAttachmentObserver;
import com.sollavo.im.sdk.components.trans.IRXReceiveStickyObserver;
import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.components.trans.entity.StickyEvent;
import com.sollavo.im.sdk.config.RXIMStatusMapper;
import com.sollavo.im.sdk.config.RXLoginNecessaryArgs;
import com.sollavo.im.sdk.facotory.step.ProcessModuleInventory;
import com.sollavo.im.sdk.utils.net.ResponseCallback;
import com.sollavo.imserver.ImServer;
import com.unity3d.player.UnityHost;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** The IM server stand-in on loopback and a user logged in through the SDK's own login module. */
public abstract class ImTestBase {
    /**
     * Shared secret handed to the server, to the SDK through args and to each ImPeer, so all three
     * encrypt with the same key.
     */
    public static final String KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff";

    protected ImServer server;
    /**
     * Per test instance; filled by the conversation observer that boot registers.
     */
    protected final List<RXIMMessage> received = new CopyOnWriteArrayList<>();
    /**
     * The receive strategies are process singletons that keep the sticky observer registered
     * before the first login, so one observer serves every test and this list is cleared.
     */
    protected static final List<StickyEvent> events = new CopyOnWriteArrayList<>();
    private static final IRXReceiveStickyObserver STICKY = (event, message) -> events.add(event);
    /**
     * Connect events as the strings recorder writes; login waits for "connected" in it.
     */
    protected final List<String> connection = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        events.clear();
        server = start(false, true);
    }

    protected ImServer start(boolean business, boolean sts) throws Exception {
        // The server's ports are not fixed here; they are read back through tcpPort and httpUrl.
        ImServer started = new ImServer(0, 0, 0, KEY, business, sts, 8000);
        started.start();
        // Every test server has group $2$team, which joinTeam joins.
        started.createGroup("$2$team");
        return started;
    }

    @After
    public void stopServer() {
        RXIMEngine.getInstance().logout();
        server.stop();
    }

    /**
     * Token, refresh token and device code derive from the user name, so token-bob used by ImPeer
     * matches what args("bob") would give. CP id 1, product 2 and channel 3 match the ids ImPeer
     * signs with.
     */
    protected RXLoginNecessaryArgs args(String user) {
        RXLoginNecessaryArgs args = new RXLoginNecessaryArgs();
        args.setContext(RuntimeEnvironment.getApplication());
        args.setOpenID(user);
        args.setChanelID("3");
        args.setProductID("2");
        args.setCpID("1");
        args.setHostUrl(server.httpUrl());
        args.setDeviceCode("device-" + user);
        args.setSecret(KEY);
        args.setIMToken("token-" + user);
        args.setRefreshToken("refresh-" + user);
        args.setClientType(1);
        return args;
    }

    /** Registers the observers and runs the login module, as a library caller does. */
    protected void boot(RXLoginNecessaryArgs args) {
        RXIMEngine engine = RXIMEngine.getInstance();
        engine.registerConnectObserver(recorder(connection));
        engine.registerConversationObserver((type, message) -> received.add(message));
        engine.registerStickyMsgObserver(STICKY);
        // The observers are registered before the BOOT module runs, so connect events from this
        // login are recorded.
        engine.catchModule(ProcessModuleInventory.BOOT).doAction(args, null);
    }

    /** A connect observer that writes each event into seen. */
    public static IRXConnectObserver recorder(List<String> seen) {
        return new IRXConnectObserver() {
            @Override
            public void onLoginResult(RXIMStatusMapper result, Throwable t) {
                seen.add("result " + result.getErrCode() + " " + result.getErrMsg());
            }

            @Override
            public void onConnectSuccess(String connectId, int code) {
                seen.add("connected");
            }

            @Override
            public void onConnectDisconnect(String connectId, int i, int errCode, String reason) {
                seen.add("disconnected");
            }

            @Override
            public void onConnectFail(String connectId, int i, int errCode, String reason) {
                seen.add("failed " + errCode);
            }
        };
    }

    /**
     * Returns only after the first connect success has been recorded, then waits a further 300 ms.
     */
    protected void login(String user) throws Exception {
        boot(args(user));
        until(() -> connection.contains("connected"), "connected");
        UnityHost.sleep(300);
    }

    /** Runs the main looper and the other threads until cond holds, for at most 12 s. */
    public static void until(BooleanSupplier cond, String what) throws InterruptedException {
        // Checks every 50 ms, 240 checks in all. Only the sleeps are counted, so time spent inside
        // cond stretches the real wait.
        for (int waited = 0; waited < 12000; waited += 50) {
            if (cond.getAsBoolean()) {
                return;
            }
            UnityHost.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The message that a send completes with, after asserting the 200200 of its ack. */
    protected static RXIMMessage send(Consumer<IRXSendingAttachmentObserver<RXIMMessage>> action) throws Exception {
        AtomicReference<RXIMMessage> done = new AtomicReference<>();
        AtomicReference<String> failed = new AtomicReference<>();
        action.accept(new IRXSendingAttachmentObserver<RXIMMessage>() {
            @Override
            public void onUploadStart(RXIMMessage message) {
            }

            @Override
            public void onUploadProgress(String uuid, long progress) {
            }

            @Override
            public void onUploadComplete(RXIMMessage message) {
            }

            @Override
            public void onUploadErrorOccur(RXIMMessage message, String error, String detail, String code) {
                failed.set(error + " " + detail + " " + code);
            }

            @Override
            public void onStart(RXIMMessage message) {
            }

            @Override
            public void complete(int statusCode, RXIMMessage message) {
                if (statusCode != 200200) {
                    failed.set("status " + statusCode);
                }
                done.set(message);
            }
        });
        // Both outcomes end the wait, so a failure surfaces at once instead of after the 12 s
        // timeout.
        until(() -> done.get() != null || failed.get() != null, "the send to complete");
        if (failed.get() != null) {
            throw new AssertionError(failed.get());
        }
        return done.get();
    }

    /** The data that a request answers with; a failure fails the test. */
    protected static <T> T call(Consumer<ResponseCallback.OnCallback<T>> action) throws Exception {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        action.accept(new ResponseCallback.OnCallback<T>() {
            @Override
            public void onSuccess(int code, T data) {
                answer.set(new Object[]{true, data});
            }

            @Override
            public void onFailure(int code, String msg, Throwable t) {
                answer.set(new Object[]{false, code + " " + msg});
            }
        });
        until(() -> answer.get() != null, "the answer");
        if (!(Boolean) answer.get()[0]) {
            throw new RequestFailed((String) answer.get()[1]);
        }
        // Unchecked because answer stores Object; the type is the caller's T.
        @SuppressWarnings("unchecked") T data = (T) answer.get()[1];
        return data;
    }

    /**
     * As a subclass, it lets a caller tell a failed request apart from other assertion failures.
     */
    public static class RequestFailed extends AssertionError {
        RequestFailed(String msg) {
            super(msg);
        }
    }

    /** The first message received whose content contains text. */
    protected RXIMMessage receivedWith(String text) throws InterruptedException {
        // Skips messages with null content and returns the earliest match in received, so the text
        // should be unique within a test.
        until(() -> received.stream().anyMatch(m -> m.getContent() != null && m.getContent().contains(text)), text);
        return received.stream().filter(m -> m.getContent() != null && m.getContent().contains(text)).findFirst().get();
    }
}
