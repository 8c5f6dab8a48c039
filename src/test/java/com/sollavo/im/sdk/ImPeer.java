/*
 * Speaks the server's binary framing directly over a TCP socket, so a test can act as a second
 * user without the SDK. A frame is an 18-byte header followed by the body. The header holds the
 * markers 0x14 0x15, then type, stack, id and flag bytes, an 8-byte sequence and a 4-byte body
 * length. Bodies are AES-encrypted through ImServer.aes with the shared key when the flag calls
 * for it. A daemon reader thread parses incoming frames into the frames queue, and login, sendText
 * and the tests all read replies through next.
 */
package com.sollavo.im.sdk;

import com.sollavo.im.proto.ServerClientControl;
import com.sollavo.imserver.ImServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

/** A second IM user written with plain frames, for the tests: handshake, send, receive. */
public class ImPeer implements AutoCloseable {
    /**
     * One parsed frame: type keeps only the low four bits of the header's third byte, and body is
     * already decrypted.
     */
    public static final class Frame {
        public final int type;
        public final int stack;
        public final int id;
        public final int flag;
        public final long seq;
        public final byte[] body;

        Frame(int type, int stack, int id, int flag, long seq, byte[] body) {
            this.type = type;
            this.stack = stack;
            this.id = id;
            this.flag = flag;
            this.seq = seq;
            this.body = body;
        }
    }

    private final Socket socket;
    private final String key;
    public final BlockingQueue<Frame> frames = new LinkedBlockingQueue<>();
    /**
     * Sequence for sendText frames, incremented before each send, so the first is 1.
     */
    private long seq;

    public ImPeer(Socket socket, String key) {
        this.socket = socket;
        this.key = key;
        // Reads until the socket fails or closes. The IOException then ends the thread quietly,
        // and the daemon flag keeps it from holding the JVM open.
        Thread reader = new Thread(() -> {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    byte[] header = new byte[18];
                    in.readFully(header);
                    ByteBuffer head = ByteBuffer.wrap(header);
                    // The body length is the big-endian int at offset 14, after the 8-byte
                    // sequence at offset 6.
                    byte[] body = new byte[head.getInt(14)];
                    in.readFully(body);
                    // Flags 3 and 11 mark encrypted bodies; stack, id and flag are read as signed
                    // bytes.
                    int flag = header[5];
                    frames.add(new Frame(header[2] & 0x0F, header[3], header[4], flag, head.getLong(6),
                            flag == 3 || flag == 11 ? crypt(Cipher.DECRYPT_MODE, body) : body));
                }
            } catch (IOException ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /** Connects to the server and shakes hands as userId. */
    public static ImPeer login(int port, String userId, String token, String key) throws Exception {
        ImPeer peer = new ImPeer(new Socket("127.0.0.1", port), key);
        // The sign encrypts and Base64-encodes the timestamp, user id, CP id 1, product 2 and
        // channel 3 run together, for example 1000bob123 for ts 1000 and bob. These are the same
        // ids that ClientInfo2 carries.
        long ts = System.currentTimeMillis();
        String sign = Base64.getEncoder().encodeToString(
                peer.crypt(Cipher.ENCRYPT_MODE, (ts + userId + 1 + "2" + "3").getBytes(StandardCharsets.UTF_8)));
        ServerClientControl.Connect2 connect = ServerClientControl.Connect2.newBuilder()
                .setClientInfo(ServerClientControl.ClientInfo2.newBuilder().setUserID(userId).setCPID(1)
                        .setProductID("2").setChannelID("3"))
                .setMilliTS(ts).setToken(token).setSign(sign).build();
        // The connect frame goes out unencrypted as stack 1 id 2 with flag 1. login then waits for
        // the stack 1 id 3 reply and throws an AssertionError if none comes within 10 s.
        peer.send(1, 1, 2, 1, 0, connect.toByteArray());
        peer.next(1, 3);
        return peer;
    }

    byte[] crypt(int mode, byte[] data) {
        try {
            return ImServer.aes(mode, key, data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Synchronized so that frames written from different threads don't interleave on the stream.
     * Only flag 3 encrypts here, although the reader decrypts flag 11 as well.
     */
    public synchronized void send(int type, int stack, int id, int flag, long frameSeq, byte[] body) throws IOException {
        byte[] payload = flag == 3 ? crypt(Cipher.ENCRYPT_MODE, body) : body;
        ByteBuffer frame = ByteBuffer.allocate(18 + payload.length);
        frame.put((byte) 0x14).put((byte) 0x15).put((byte) type).put((byte) stack).put((byte) id).put((byte) flag)
                .putLong(frameSeq).putInt(payload.length).put(payload);
        OutputStream out = socket.getOutputStream();
        out.write(frame.array());
        out.flush();
    }

    /** Sends a text to a conversation and returns the server's ack. */
    public ServerClientControl.ChatMessageAck2 sendText(String conversationId, int convType, String text) throws Exception {
        ServerClientControl.ChatMessage2 message = ServerClientControl.ChatMessage2.newBuilder()
                .setConversationID(conversationId).setConvType(convType).setContent("{\"text\":\"" + text + "\"}")
                .setType(ServerClientControl.MessageType2.Text).setUUID("u" + System.nanoTime()).setOption(7).build();
        send(1, 2, 4, 3, ++seq, message.toByteArray());
        // The ack is taken as the next stack 2 id 4 frame to arrive.
        return ServerClientControl.ChatMessageAck2.parseFrom(next(2, 4).body);
    }

    /** The next frame of this stack and id within 10 s, skipping others. */
    public Frame next(int stack, int id) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Frame frame = frames.poll(100, TimeUnit.MILLISECONDS);
            if (frame != null && frame.stack == stack && frame.id == id) {
                return frame;
            }
        }
        throw new AssertionError("no frame " + stack + "/" + id);
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
