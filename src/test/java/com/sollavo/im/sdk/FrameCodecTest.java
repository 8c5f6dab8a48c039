/*
 * Checks the SDK's wire and storage helpers one at a time, with no live connection. A header built
 * by TransSendMsgStrategy is parsed back by HeaderDecor and TransDecor. Frames with different flag
 * bytes are decoded by TransReceiveOtherStrategy. RequestClient's JSON envelope is tested against
 * a loopback HttpServer, duplicate removal is tested on a list, and a protobuf chat message is
 * saved to and read back from the local database. Before every test, loginArgs installs default
 * engine options that carry the same secret the key field is derived from.
 */
package com.sollavo.im.sdk;

import com.sollavo.im.proto.ServerClientControl;
import com.sollavo.im.sdk.components.core.db.action.RXDBQuickGuide;
import com.sollavo.im.sdk.components.trans.entity.ProtocolHeader;
import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.components.trans.handler.connect.HeaderDecor;
import com.sollavo.im.sdk.components.trans.handler.connect.TransDecor;
import com.sollavo.im.sdk.components.trans.handler.connect.TransReceiveOtherStrategy;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.TransSendMsgStrategy;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.v2.MessageTypeInventory2;
import com.sollavo.im.sdk.config.RXIMOptions2;
import com.sollavo.im.sdk.config.RXLoginNecessaryArgs;
import com.sollavo.im.sdk.utils.crypt.AES256_2;
import com.sollavo.im.sdk.utils.local.ArrayCopyUtils;
import com.sollavo.im.sdk.utils.local.SecretUtils;
import com.sollavo.im.sdk.utils.local.message.AllMessagesComposer;
import com.sollavo.im.sdk.utils.net.AbsRequestCallback;
import com.sollavo.im.sdk.utils.net.RequestClient;
import com.sollavo.im.sdk.utils.net.entity.ConversationInfoResponseEntity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The frame header, the encrypted bodies, the HTTP envelope, de-duplication and the message store. */
@RunWith(RobolectricTestRunner.class)
public class FrameCodecTest {
    /**
     * AES key and IV derived from the same secret that loginArgs puts into the default options.
     * Bodies sealed with it here are the ones the receiver is expected to open.
     */
    private final SecretUtils.KEYAndVI key = SecretUtils.keyAndVi(ImTestBase.KEY);

    /**
     * Runs before every test, so each test starts with engine options that hold a context, the
     * open id ann and the test secret.
     */
    @Before
    public void loginArgs() {
        RXLoginNecessaryArgs args = new RXLoginNecessaryArgs();
        args.setContext(RuntimeEnvironment.getApplication());
        args.setOpenID("ann");
        args.setSecret(ImTestBase.KEY);
        RXIMEngine.getInstance().setDefOptions(new RXIMOptions2.Builder().setLoginNecessaryArgs(args).build());
    }

    @Test
    public void aWrittenHeaderReadsBack() {
        TransSendMsgStrategy writer = new TransSendMsgStrategy(null);
        // The arguments are version 0, message type 3, command stack 2, command id 7 and a full
        // 64-bit sequence id. Passing true as the last argument makes the flag read back as 3, as
        // asserted below.
        byte[] header = writer.createHeaderV2(0, 3, 2, 7, 0x0102030405060708L, true);
        // Appends the encoded length after the header. The length is read back from offset 14, so
        // the header occupies the bytes before it.
        byte[] frame = ArrayCopyUtils.compute(header, writer.computeLengthV2(0x00010203));
        ProtocolHeader read = new HeaderDecor().loadHeader(frame);
        assertEquals(0, read.getVersion());
        assertEquals(3, read.getMessageType());
        assertEquals(2, read.getCommandStack());
        assertEquals(7, read.getCommandID());
        assertEquals(3, read.getFlag());
        assertEquals(0x0102030405060708L, read.getSeqID());
        // 0x00010203 is 66051. It reads back intact from offset 14, so the byte order written
        // matches the byte order read.
        assertEquals(0x00010203, new TransDecor().resolveDataLengthFromHeader(frame, 14));

        // Byte 3 holds the command stack. 0x85 is -123 as a Java byte, so the decoder must mask it
        // to 133 rather than sign-extend it.
        frame[3] = (byte) 0x85;
        assertEquals("a negative byte reads as its unsigned value", 0x85, new HeaderDecor().loadHeader(frame).getCommandStack());
        frame[4] = (byte) 0x90;
        assertEquals("so does the command id", 0x90, new HeaderDecor().loadHeader(frame).getCommandID());
        // Offset 14 is the high byte of the length, so 0xFF there turns it into 0xFF010203, a
        // negative int, and loadHeader reports that as 0.
        frame[14] = (byte) 0xFF;
        assertEquals("a negative length is none", 0, new HeaderDecor().loadHeader(frame).getPayloadLength());
    }

    /**
     * Builds a full frame: a header with message type 2, stack 2, command 4 and sequence 1, then
     * the encoded body length, then the body.
     */
    private byte[] frame(int flag, byte[] body) {
        TransSendMsgStrategy writer = new TransSendMsgStrategy(null);
        byte[] header = writer.createHeaderV2(0, 2, 2, 4, 1L, false);
        // Overwrites byte 5, the flag, after the header is built. This lets tests use flags such
        // as 1, 3 and 11, which the boolean argument cannot produce.
        header[5] = (byte) flag;
        return ArrayCopyUtils.compute(ArrayCopyUtils.compute(header, writer.computeLengthV2(body.length)), body);
    }

    @Test
    public void bodiesDecodeByTheirFlag() {
        byte[] plain = ServerClientControl.ChatMessageAck2.newBuilder().setMsgID("m9").build().toByteArray();
        TransReceiveOtherStrategy receiver = new TransReceiveOtherStrategy(null);
        // Flag 1 carries plain protobuf bytes, which come back unchanged.
        assertArrayEquals(plain, receiver.resolveRawDataToContentV2(frame(1, plain)));
        byte[] sealed = AES256_2.encodeNo64WithByte(key.key, key.vi, plain);
        // Flag 3 marks an AES-sealed body, which decodes to the original bytes with the test key.
        assertArrayEquals(plain, receiver.resolveRawDataToContentV2(frame(3, sealed)));
        byte[] error = AES256_2.encodeNo64WithByte(key.key, key.vi,
                ServerClientControl.Error2.newBuilder().setCode(403).setContent("not a member").build().toByteArray());
        // Flag 11 carries a sealed Error2 with code 403. The receiver returns null for it instead
        // of passing bytes on.
        assertNull("an error body is reported, not handed on", receiver.resolveRawDataToContentV2(frame(11, error)));
        // Flag 3 over bytes that were never sealed must yield null rather than throw.
        assertNull("a body sealed with another key", receiver.resolveRawDataToContentV2(frame(3, plain)));
    }

    @Test
    public void theEnvelopeOverRequestClient() throws Exception {
        Map<String, String> answers = new HashMap<>();
        // Each path returns one kind of body: a code-0 envelope with data, a non-zero code, an
        // empty body, and text that is not JSON.
        answers.put("/ok", "{\"code\":0,\"msg\":\"\",\"data\":{\"conversation_id\":\"$2$x\",\"type\":2}}");
        answers.put("/refused", "{\"code\":7,\"msg\":\"no\"}");
        answers.put("/empty", "");
        answers.put("/garbage", "<html>");
        List<String> headers = new ArrayList<>();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            // For each request, records the value of the kept header and whether a dropped header
            // arrived at all.
            headers.add(exchange.getRequestHeaders().getFirst("kept") + "," + exchange.getRequestHeaders().containsKey("dropped"));
            byte[] answer = answers.get(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            // For HttpServer, a length of -1 means no body; 0 would mean chunked. The empty answer
            // therefore needs -1.
            exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        http.start();
        try {
            String base = "http://127.0.0.1:" + http.getAddress().getPort();
            Map<String, String> sent = new HashMap<>();
            sent.put("kept", "k");
            // A null header value. The assertion below expects RequestClient to leave this header
            // out of the request.
            sent.put("dropped", null);
            List<String> results = new ArrayList<>();
            for (String path : new String[]{"/ok", "/refused", "/empty", "/garbage"}) {
                new RequestClient().post(base + path, sent, "{}", new AbsRequestCallback<ConversationInfoResponseEntity>() {
                    @Override
                    protected void onSuccess(ConversationInfoResponseEntity data) {
                        results.add(path + " " + data.getConversation_id());
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        results.add(path + " " + code);
                    }
                });
                // The callback runs asynchronously, so each request is awaited before the next one
                // is sent. This keeps results in path order for the list comparison.
                int before = results.size();
                ImTestBase.until(() -> results.size() > before, path);
            }
            // Expected outcomes: success yields the conversation id from data; code 7 reaches
            // onFailure unchanged; an empty body gives 500; unparsable text gives 501.
            assertEquals(List.of("/ok $2$x", "/refused 7", "/empty 500", "/garbage 501"), results);
            // Only the first request's headers are checked: kept arrived as k, and dropped was
            // absent.
            assertEquals("k,false", headers.get(0));
        } finally {
            // stop(0) shuts the server down without waiting, even when an assertion above has
            // failed.
            http.stop(0);
        }
    }

    /**
     * Builds a bare message with only its inbox id set, which is the field the duplicate test
     * compares.
     */
    private static RXIMMessage withInbox(long inboxID) {
        RXIMMessage message = new RXIMMessage();
        message.setInboxID(inboxID);
        return message;
    }

    @Test
    public void duplicatesByInboxIdAreRemovedInPlace() {
        // The inbox ids are 1, 2, 1, 3, 2. The expected result 1, 2, 3 keeps the first occurrence
        // of each id, in order.
        List<RXIMMessage> messages = new ArrayList<>(List.of(withInbox(1), withInbox(2), withInbox(1), withInbox(3), withInbox(2)));
        List<RXIMMessage> kept = AllMessagesComposer.removeDuplicates(messages, null);
        List<Long> ids = new ArrayList<>();
        for (RXIMMessage message : messages) {
            ids.add(message.getInboxID());
        }
        assertEquals(List.of(1L, 2L, 3L), ids);
        // Identity, not equality: the returned list must be the same object that was passed in,
        // changed in place.
        assertTrue(kept == messages);
    }

    @Test
    public void aSavedChatMessageReadsBack() {
        RXDBQuickGuide db = RXDBQuickGuide.getInstance(RuntimeEnvironment.getApplication());
        // Opens a database with a test-only name and version 8 before anything is saved.
        db.createDB("rximdb_test", 8);
        // The protobuf fields map onto RXIMMessage as follows: sender becomes fromId,
        // conversationID becomes sessionID, and MessageType2.Text becomes
        // MessageTypeInventory2.TEXT.
        db.saveSingleMessageV2(ServerClientControl.ChatMessage2.newBuilder().setMsgID("m-1").setSender("bob")
                .setConversationID("$2$team").setConvType(2).setContent("{\"text\":\"stored\"}").setInboxID(12)
                .setType(ServerClientControl.MessageType2.Text).setUUID("u-1").setMilliTS(1000).setOption(7).build());
        // Looks the message up by the msgID m-1 that the save used.
        RXIMMessage read = db.queryMessageByMessageID("m-1");
        assertEquals("bob", read.getFromId());
        assertEquals("$2$team", read.getSessionID());
        assertEquals("{\"text\":\"stored\"}", read.getContent());
        assertEquals(MessageTypeInventory2.TEXT, read.getMsgType());
        assertEquals(12, read.getInboxID());
    }
}
