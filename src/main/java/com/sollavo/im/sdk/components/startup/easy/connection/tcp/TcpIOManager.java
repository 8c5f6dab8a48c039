/*
 * Runs the byte traffic of one TCP connection. startIO starts a writer thread and then a reader
 * thread, and closeIO stops both. sendBytes only queues data; the writer thread drains the queue
 * in order, writing each message in chunks of maxWriteBytes followed by one flush. The reader
 * thread loops over whole frames, checks a two-byte marker and a size limit on each, and hands
 * every frame to the connection's dispatcher. Both threads read the shared RXIMOptions2 for every
 * frame or message, and either thread can call disconnect(true) on the connection when its stream
 * fails.
 */
package com.sollavo.im.sdk.components.startup.easy.connection.tcp;

import com.sollavo.im.sdk.components.startup.easy.interfaces.config.IMessageProtocol;
import com.sollavo.im.sdk.components.startup.easy.interfaces.io.IIOManager;
import com.sollavo.im.sdk.components.startup.easy.interfaces.io.IReader;
import com.sollavo.im.sdk.components.startup.easy.interfaces.io.IWriter;
import com.sollavo.im.sdk.components.trans.entity.OriginReadData;
import com.sollavo.im.sdk.config.RXIMOptions2;
import com.sollavo.im.sdk.exception.ReadUnrecoverableException;
import com.sollavo.im.sdk.utils.LG;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The reading and writing of one TCP connection, each on its own thread. The reader cuts whole
 * frames (the header, then the body length that the protocol reads from it) and hands each on;
 * the writer sends queued bytes in order. A read or write error drops the connection with a
 * reconnect.
 */
public class TcpIOManager implements IIOManager {
    /**
     * Both worker threads use this connection: the reader dispatches frames to it, and both
     * threads call disconnect(true) on it after a stream error.
     */
    private final TcpConnection connection;
    private final FrameReader reader;
    private final FrameWriter writer;

    public TcpIOManager(TcpConnection connection, InputStream in, OutputStream out, RXIMOptions2 options) {
        this.connection = connection;
        reader = new FrameReader(in);
        writer = new FrameWriter(out);
        // The options must be set before startIO, because read and write dereference them for
        // every frame and message.
        reader.setOption(options);
        writer.setOption(options);
    }

    @Override
    public void startIO() {
        writer.openWriter();
        reader.openReader();
    }

    @Override
    public void closeIO() {
        // The reader is only flagged to stop, while the writer thread is interrupted and its queue
        // cleared, so bytes queued but not yet written are dropped.
        reader.closeReader();
        writer.closeWriter();
    }

    @Override
    public void sendBytes(byte[] data) {
        // The writer's queue is an unbounded LinkedBlockingQueue, so this returns at once and the
        // bytes leave later on the writer thread.
        writer.offer(data);
    }

    private class FrameReader implements IReader<RXIMOptions2> {
        private final DataInputStream in;
        private RXIMOptions2 options;
        /**
         * This flag is volatile so that the reader thread sees a closeReader call made on another
         * thread. The loop checks it between frames, and the catch checks it to tell a deliberate
         * close from a failure, so an exception thrown after closing does not reconnect.
         */
        private volatile boolean closed;

        FrameReader(InputStream in) {
            this.in = new DataInputStream(in);
        }

        @Override
        public void openReader() {
            // Any exception from read ends the loop for good; the only way to read again is a new
            // openReader call.
            Thread thread = new Thread(() -> {
                try {
                    while (!closed) {
                        read();
                    }
                } catch (Exception e) {
                    if (!closed) {
                        LG.e("socket read stopped: " + e);
                        connection.disconnect(true);
                    }
                }
            }, "TcpReader");
            // The thread is a daemon, so a reader blocked on the socket does not keep the JVM
            // alive.
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        public void closeReader() {
            closed = true;
        }

        @Override
        public void setOption(RXIMOptions2 option) {
            options = option;
        }

        @Override
        public void read() throws Exception {
            // The protocol is fetched again for every frame, so the options must carry a message
            // protocol, and its header length fixes how many bytes are read before the body.
            IMessageProtocol protocol = options.getMessageProtocol();
            byte[] header = new byte[protocol.getHeaderLength()];
            // readFully blocks until the whole header has arrived; if the stream ends first it
            // throws EOFException, which ends the loop and triggers a reconnect.
            in.readFully(header);
            // Every frame must start with the two fixed marker bytes. Once a frame fails this
            // check the stream is out of step and cannot be realigned, so the error is
            // unrecoverable. A header shorter than two bytes fails here with an index exception,
            // which leads to the same disconnect.
            if (header[0] != 0x14 || header[1] != 0x15) {
                throw new ReadUnrecoverableException("not a frame header");
            }
            int length = protocol.getBodyLength(header, options.getReadOrder());
            // The limit is computed in int arithmetic: the default maxResponseDataMb of 5 gives 5
            // * 1024 * 1024 = 5,242,880 bytes, so a length of 5,242,881 or any negative length
            // drops the connection.
            if (length < 0 || length > options.getMaxResponseDataMb() * 1024 * 1024) {
                throw new ReadUnrecoverableException("frame body of " + length + " bytes");
            }
            byte[] body = new byte[length];
            // The body is read in pieces no larger than maxReadBytes. For example, a length of
            // 2500 with the default 1024 is read as 1024, 1024 and 452 bytes. A length of 0 skips
            // the loop, and maxReadBytes must be positive, since with 0 no bytes are read and done
            // never grows.
            for (int done = 0; done < length; ) {
                int chunk = Math.min(options.getMaxReadBytes(), length - done);
                in.readFully(body, done, chunk);
                done += chunk;
            }
            // dispatch runs on the reader thread, so the next frame is not read until it returns.
            connection.dispatch(SocketActionDispatcher.ACTION_READ_COMPLETE, new OriginReadData(header, body));
        }
    }

    private class FrameWriter implements IWriter<RXIMOptions2> {
        private final OutputStream out;
        private final BlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        private RXIMOptions2 options;
        /**
         * closeWriter needs this reference to interrupt the thread; it is null until openWriter
         * runs.
         */
        private Thread thread;

        FrameWriter(OutputStream out) {
            this.out = out;
        }

        @Override
        public void openWriter() {
            thread = new Thread(() -> {
                try {
                    // An interrupt ends the loop in one of two ways: take throws
                    // InterruptedException while waiting, or the flag is seen between writes. In
                    // neither case is a disconnect requested.
                    while (!Thread.currentThread().isInterrupted()) {
                        write(queue.take());
                    }
                } catch (InterruptedException ignored) {
                } catch (IOException e) {
                    // A write failure drops the connection with reconnect; any messages still
                    // queued stay in the queue.
                    LG.e("socket write stopped: " + e);
                    connection.disconnect(true);
                }
            }, "TcpWriter");
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        public void closeWriter() {
            if (thread != null) {
                thread.interrupt();
            }
            // Messages still queued are discarded here, not sent.
            queue.clear();
        }

        @Override
        public void offer(byte[] data) {
            queue.offer(data);
        }

        @Override
        public void write(byte[] data) throws IOException {
            // A 3000-byte message with maxWriteBytes 1024 is written as 1024, 1024 and 952 bytes,
            // and then flushed once. An empty array skips the loop and only flushes.
            for (int done = 0; done < data.length; ) {
                int chunk = Math.min(options.getMaxWriteBytes(), data.length - done);
                out.write(data, done, chunk);
                done += chunk;
            }
            out.flush();
        }

        @Override
        public void setOption(RXIMOptions2 option) {
            options = option;
        }
    }
}
