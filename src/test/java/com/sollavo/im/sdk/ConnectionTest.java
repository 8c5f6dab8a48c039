/*
 * Exercises RXIMEngine's TCP connection against a ServerSocket on loopback that reads and writes
 * frames by hand. Before each test the engine gets login arguments, a connect observer that
 * records into seen, a connection to the peer's port and its socket actions. After each test it
 * logs out and the peer closes. handshake accepts the client on a worker thread while
 * ImTestBase.until keeps the main looper going, and ack builds the peer's reply frame. The tests
 * cover the heartbeat interval and loss limit, refused replies split into single bytes or joined
 * in one write, and reconnects that stop at logout.
 */
package com.sollavo.im.sdk;

import com.sollavo.im.proto.ServerClientControl;
import com.sollavo.im.sdk.components.trans.entity.SocketAddress;
import com.sollavo.im.sdk.config.RXIMOptions2;
import com.sollavo.im.sdk.config.RXLoginNecessaryArgs;
import com.sollavo.im.sdk.config.RXMessageProtocolV2;
import com.sollavo.im.sdk.facotory.step.init.ConnectSocketActionListener;
import com.sollavo.im.sdk.facotory.step.init.RXSocketAction;
import com.sollavo.im.sdk.facotory.step.init.ResponseSocketActionListener;
import com.unity3d.player.UnityHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The TCP connection of RXIMEngine against a small loopback peer that plays the server's part. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    /**
     * Sent in every ack as the ping interval. Far shorter than the 8 s default, so beats come
     * quickly.
     */
    private static final int PING_MILLIS = 150;

    private ServerSocket peer;

    private final List<String> seen = new CopyOnWriteArrayList<>();

    @Before
    public void connect() throws Exception {
        peer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // A 12 s accept timeout turns a client that never connects into a SocketTimeoutException.
        peer.setSoTimeout(12000);
        RXLoginNecessaryArgs args = new RXLoginNecessaryArgs();
        args.setContext(RuntimeEnvironment.getApplication());
        args.setOpenID("ann");
        args.setCpID("1");
        args.setProductID("2");
        args.setChanelID("3");
        args.setSecret(ImTestBase.KEY);
        args.setIMToken("token-ann");
        // Recorded entries such as "connected", "disconnected" and "failed 7" are what the tests
        // wait for. The observer is registered before the connection so the first event is
        // recorded.
        RXIMEngine.getInstance().registerConnectObserver(ImTestBase.recorder(seen));
        // as the login module connects
        RXIMOptions2 options = new RXIMOptions2.Builder().setLoginNecessaryArgs(args)
                .setSocketAddress(new SocketAddress("127.0.0.1", peer.getLocalPort()))
                .setReaderProtocol(new RXMessageProtocolV2()).build();
        RXIMEngine.getInstance().createConnection(options);
        RXIMEngine.getInstance().subscribeSocketAction(new RXSocketAction(new ConnectSocketActionListener(), new ResponseSocketActionListener()));
    }

    @After
    public void close() throws Exception {
        RXIMEngine.getInstance().logout();
        peer.close();
    }

    /** Reads one frame: {type, stack, id, flag} and the body. */
    private static int[] readFrame(DataInputStream in, byte[][] body) throws Exception {
        // An 18-byte header: bytes 2 to 5 are type, stack, id and flag, bytes 6 to 13 a long
        // sequence number, and bytes 14 to 17 the body length.
        byte[] header = new byte[18];
        in.readFully(header);
        body[0] = new byte[ByteBuffer.wrap(header).getInt(14)];
        in.readFully(body[0]);
        // Only the low four bits of byte 2 are the type. Index 4 of the result is the sequence
        // number cast to int.
        return new int[]{header[2] & 0x0F, header[3], header[4], header[5], (int) ByteBuffer.wrap(header).getLong(6)};
    }

    private static byte[] ack(int code) {
        byte[] body = ServerClientControl.ConnectAck2.newBuilder().setCode(code).setPingIntervalMilli(PING_MILLIS).build().toByteArray();
        // Uses the same layout readFrame reads: type 2, stack 1, id 3, flag 1, sequence 0, then
        // the length. A body of n bytes gives a frame of 18 + n.
        return ByteBuffer.allocate(18 + body.length).put((byte) 0x14).put((byte) 0x15).put((byte) 2).put((byte) 1)
                .put((byte) 3).put((byte) 1).putLong(0).putInt(body.length).put(body).array();
    }

    /**
     * Accepts the client and reads its handshake on another thread, while the main looper runs
     * (the handshake is sent from a main-looper event).
     */
    private Socket handshake() throws Exception {
        // The handshake is sent from a main-looper event, so waiting here on the test thread would
        // block it. The accept and read run on their own thread instead.
        FutureTask<Socket> accepted = new FutureTask<>(() -> {
            Socket socket = peer.accept();
            socket.setSoTimeout(12000);
            byte[][] body = new byte[1][];
            int[] frame = readFrame(new DataInputStream(socket.getInputStream()), body);
            // The first frame must be type 1, stack 1, id 2, flag 1, sequence 0.
            assertEquals("1/1/2 flag 1 seq 0", "1/1/2/1/0", frame[0] + "/" + frame[1] + "/" + frame[2] + "/" + frame[3] + "/" + frame[4]);
            assertEquals("ann", ServerClientControl.Connect2.parseFrom(body[0]).getClientInfo().getUserID());
            return socket;
        });
        new Thread(accepted).start();
        ImTestBase.until(accepted::isDone, "the handshake");
        try {
            return accepted.get();
        } catch (ExecutionException e) {
            // Rethrows the worker's own exception, so a caller can catch SocketTimeoutException
            // itself.
            throw (Exception) e.getCause();
        }
    }

    @Test
    public void heartbeatsFollowTheServersIntervalUntilTooManyAreLost() throws Exception {
        try (Socket socket = handshake()) {
            // The ack is written only after the client reports it is connected.
            ImTestBase.until(() -> seen.contains("connected"), "the connect");
            socket.getOutputStream().write(ack(0));
            long acked = System.currentTimeMillis();
            // Counts heartbeat frames (type 1, stack 1, id 1, 8-byte body) until the client closes
            // the socket and the read hits end of stream.
            FutureTask<Integer> beats = new FutureTask<>(() -> {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[][] body = new byte[1][];
                int count = 0;
                try {
                    while (true) {
                        int[] beat = readFrame(in, body);
                        assertEquals("1/1/1", beat[0] + "/" + beat[1] + "/" + beat[2]);
                        assertEquals(8, body[0].length);
                        count++;
                    }
                } catch (EOFException closed) {
                    return count;
                }
            });
            new Thread(beats).start();
            ImTestBase.until(beats::isDone, "the client to give up");
            long took = System.currentTimeMillis() - acked;
            // Five beats go unanswered, then the client closes.
            assertEquals("the default limit of lost beats", 5, (int) beats.get());
            // Five beats at 150 ms plus the sixth interval take at least 6 × 150 = 900 ms. Under
            // 4000 ms is well short of even one 8 s default interval.
            assertTrue("beats every " + PING_MILLIS + " ms, not the 8 s default: " + took,
                    took >= 6 * PING_MILLIS && took < 4000);
            assertTrue(seen.contains("disconnected"));
        }
    }

    @Test
    public void refusedAcceptsSplitAndJoinedFrames() throws Exception {
        try (Socket socket = handshake()) {
            OutputStream out = socket.getOutputStream();
            // Writing and flushing one byte at a time forces split reads, which the client must
            // join back into one frame.
            for (byte b : ack(7)) {
                out.write(b);
                out.flush();
            }
            ImTestBase.until(() -> seen.contains("failed 7"), "the refused handshake");
            // Two acks in one write must be parsed as two frames, reported in order.
            byte[] two = ByteBuffer.allocate(2 * ack(8).length).put(ack(8)).put(ack(9)).array();
            out.write(two);
            ImTestBase.until(() -> seen.contains("failed 9"), "two frames in one read");
            assertTrue(seen.indexOf("failed 8") < seen.indexOf("failed 9"));
        }
    }

    @Test
    public void aClosedPeerIsReconnectedUntilLogout() throws Exception {
        // After the peer closes, the engine reconnects by itself, so a second handshake succeeds.
        handshake().close();
        ImTestBase.until(() -> seen.contains("disconnected"), "the disconnect");
        handshake().close();
        RXIMEngine.getInstance().logout();
        // After logout no connect may arrive within 10 s. The accept then times out, which is the
        // expected outcome.
        peer.setSoTimeout(10000);
        try {
            handshake();
            fail("reconnected after logout");
        } catch (SocketTimeoutException expected) {
        }
    }
}
