/*
 * Holds the per-connection settings that the TCP reader and writer and the connect path read. A
 * Builder fills one instance, starting from getDefaultOptions, and build returns that same
 * instance. Connect timeout, heartbeat loss limit and response size limit have no builder setter,
 * so they keep their field defaults; the heartbeat frequency can be changed later on the instance.
 * Two static flags are shared across every instance, while each instance owns its own packet
 * sequence counter.
 */
package com.sollavo.im.sdk.config;

import com.sollavo.im.sdk.components.startup.easy.connection.reconnect.AbsReconnection;
import com.sollavo.im.sdk.components.startup.easy.connection.reconnect.DefaultReConnection;
import com.sollavo.im.sdk.components.startup.easy.interfaces.config.IMessageProtocol;
import com.sollavo.im.sdk.components.trans.entity.SocketAddress;

import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The settings of one IM connection. A Builder starts from the defaults that RXIMDefaultConfig
 * gives; getDefaultOptions makes a fresh default instance and starts nothing.
 */
public class RXIMOptions2 {
    /**
     * This flag is static, so it applies to every options instance at once; it is volatile so that
     * a change is seen from any thread.
     */
    private static volatile boolean debugLoginMode;

    /** While true, live messages wait for an inbox sync to finish. */
    public static volatile boolean isSyncLocked;

    /**
     * Each options instance keeps its own counter; being atomic, it gives concurrent senders
     * distinct numbers.
     */
    private final AtomicLong protoSeqID = new AtomicLong();

    private RXLoginNecessaryArgs necessaryArgs;
    private boolean openRequestTimeout = true;
    private SocketAddress socketAddress;
    private SocketAddress backupAddress;
    /**
     * These are the chunk sizes the TCP reader and writer use for each read or write call, and
     * they must be positive.
     */
    private int maxReadBytes = 1024;
    private int maxWriteBytes = 1024;
    /**
     * This is null unless setReaderProtocol is called, and the TCP reader dereferences it for
     * every frame.
     */
    private IMessageProtocol messageProtocol;
    /**
     * This byte order is passed to the protocol when it reads the body length out of a header.
     */
    private ByteOrder readOrder = ByteOrder.BIG_ENDIAN;
    private int connectTimeout = RXIMDefaultConfig.CONNECT_TIMEOUT;
    private long heartbeatFreq = RXIMDefaultConfig.FOREGROUND_HEARTBEAT_INTERVAL;
    private int maxHeartbeatLoseTimes = 5;
    /**
     * The limit is in megabytes, and the TCP reader multiplies it by 1024 * 1024, so the default 5
     * allows bodies of up to 5,242,880 bytes.
     */
    private int maxResponseDataMb = 5;
    private AbsReconnection reconnectionManager;
    private RXIMTransType.CommunicationProtocol communicationType = RXIMDefaultConfig.COMMUNICATION_PROTOCOL;

    /**
     * Every call returns a new instance with its own counter starting at 0 and a new
     * DefaultReConnection; all other fields come from the field initialisers.
     */
    public static RXIMOptions2 getDefaultOptions() {
        RXIMOptions2 options = new RXIMOptions2();
        options.reconnectionManager = new DefaultReConnection();
        return options;
    }

    public static boolean isDebugLoginMode() {
        return debugLoginMode;
    }

    public static void setIsDebugLoginMode(boolean isDebugLoginMode) {
        debugLoginMode = isDebugLoginMode;
    }

    /** The next packet sequence number. */
    public long updateProtoSeqID() {
        // After a reset, or on a new instance, the first call returns 1, then 2, and so on.
        return protoSeqID.incrementAndGet();
    }

    public void resetProtoSeqID() {
        protoSeqID.set(0);
    }

    public RXLoginNecessaryArgs getNecessaryArgs() {
        return necessaryArgs;
    }

    public SocketAddress getSocketAddress() {
        return socketAddress;
    }

    public SocketAddress getBackupAddress() {
        return backupAddress;
    }

    public int getMaxReadBytes() {
        return maxReadBytes;
    }

    public int getMaxWriteBytes() {
        return maxWriteBytes;
    }

    public IMessageProtocol getMessageProtocol() {
        return messageProtocol;
    }

    public ByteOrder getReadOrder() {
        return readOrder;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public long getHeartbeatFreq() {
        return heartbeatFreq;
    }

    /** The server's ping interval, read when the connection is accepted. */
    public void setHeartbeatFreq(long heartbeatFreq) {
        this.heartbeatFreq = heartbeatFreq;
    }

    public int getMaxHeartbeatLoseTimes() {
        return maxHeartbeatLoseTimes;
    }

    public int getMaxResponseDataMb() {
        return maxResponseDataMb;
    }

    public AbsReconnection getReconnectionManager() {
        return reconnectionManager;
    }

    public RXIMTransType.CommunicationProtocol getCommunicationType() {
        return communicationType;
    }

    public static class Builder {
        /**
         * Each Builder wraps one instance, and build hands out that same object. Setters called
         * after build therefore change options already handed out, and calling build twice returns
         * the same instance.
         */
        private final RXIMOptions2 options = getDefaultOptions();

        public Builder setLoginNecessaryArgs(RXLoginNecessaryArgs necessaryArgs) {
            options.necessaryArgs = necessaryArgs;
            return this;
        }

        public Builder setOpenRequestTimeout(boolean openRequestTimeout) {
            options.openRequestTimeout = openRequestTimeout;
            return this;
        }

        public Builder setSocketAddress(SocketAddress socketAddress) {
            options.socketAddress = socketAddress;
            return this;
        }

        public Builder setBackupAddress(SocketAddress backupAddress) {
            options.backupAddress = backupAddress;
            return this;
        }

        /**
         * No range check is made here, so a zero or negative value reaches the TCP reader or
         * writer unchanged.
         */
        public Builder setMaxReadBytes(int maxReadBytes) {
            options.maxReadBytes = maxReadBytes;
            return this;
        }

        public Builder setMaxWriteBytes(int maxWriteBytes) {
            options.maxWriteBytes = maxWriteBytes;
            return this;
        }

        public Builder setReaderProtocol(IMessageProtocol messageProtocol) {
            options.messageProtocol = messageProtocol;
            return this;
        }

        public Builder setReadOrder(ByteOrder readOrder) {
            options.readOrder = readOrder;
            return this;
        }

        public Builder setCommunicationType(RXIMTransType.CommunicationProtocol communicationType) {
            options.communicationType = communicationType;
            return this;
        }

        public RXIMOptions2 build() {
            return options;
        }
    }
}
