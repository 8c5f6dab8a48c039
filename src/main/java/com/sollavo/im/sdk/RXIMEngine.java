/*
 * A single process-wide engine fronts socket connections kept in a shared ConnectionHolder. There
 * is one default connection, built from an options object, plus any number of others reached by
 * unique name. createConnection stores the options, builds the default connection once and
 * connects it. Later connect, disconnect, subscribe and heartbeat calls go to that connection or
 * to a named one, and throw NotNullException when none exists. The engine also holds the connect,
 * conversation and sticky-message observers, and logout tears down the default connection and its
 * reconnection manager before clearing the receive buffers.
 */
package com.sollavo.im.sdk;

import com.sollavo.im.sdk.components.startup.easy.ConnectionHolder;
import com.sollavo.im.sdk.components.startup.easy.connection.heartbeat.HeartManager;
import com.sollavo.im.sdk.components.startup.easy.connection.reconnect.DefaultReConnection;
import com.sollavo.im.sdk.components.startup.easy.interfaces.conn.IConnectionManager;
import com.sollavo.im.sdk.components.startup.easy.interfaces.conn.ISocketActionListener;
import com.sollavo.im.sdk.components.trans.IRXConnectObserver;
import com.sollavo.im.sdk.components.trans.IRXConversationObserver;
import com.sollavo.im.sdk.components.trans.IRXReceiveStickyObserver;
import com.sollavo.im.sdk.components.trans.entity.SocketAddress;
import com.sollavo.im.sdk.components.trans.handler.connect.TransReceiveMsgStrategy;
import com.sollavo.im.sdk.config.IRXModuleArgsMarker;
import com.sollavo.im.sdk.config.RXIMOptions2;
import com.sollavo.im.sdk.config.RXLoginNecessaryArgs;
import com.sollavo.im.sdk.exception.InitialExeption;
import com.sollavo.im.sdk.exception.NotNullException;
import com.sollavo.im.sdk.facotory.step.IRXProcessModule;
import com.sollavo.im.sdk.facotory.step.ProcessModuleInventory;
import com.sollavo.im.sdk.utils.LG;

/**
 * Socket连接控制类
 *
 */
public class RXIMEngine {
    /**
     * Shared by every call; destroyConnection later removes the default connection from it by the
     * stored options' socket address.
     */
    private static ConnectionHolder connectionHolder = ConnectionHolder.getInstance();
    /**
     * Set only by createConnection and cleared only by destroyConnection; getDefconnection throws
     * while it is null.
     */
    private IConnectionManager defConnection;
    /**
     * volatile so the unsynchronized first check in getInstance never sees a partly built engine.
     */
    private static volatile RXIMEngine mEngine;
    /**
     * May stay null; getDefOptions then falls back to the library's default options.
     */
    private RXIMOptions2 defOptions;
    /**
     * The three observers are only stored here; each getter returns null until the matching
     * register call has run.
     */
    private IRXConnectObserver mConnectObserver;
    private IRXConversationObserver mConversationObserver;
    private IRXReceiveStickyObserver mStickObserver;


    /**
     * Private, so getInstance is the only way to obtain an engine.
     */
    private RXIMEngine() {

    }

    /**
     * DCL模式懒加载
     *
     * @return RXIMEngine
     */
    public static RXIMEngine getInstance() {
        // The outer check skips locking once the engine exists; the inner check stops two threads
        // that both passed the outer check from each building an engine.
        if (mEngine == null) {
            synchronized (RXIMEngine.class) {
                if (mEngine == null) {
                    mEngine = new RXIMEngine();
                }
            }
        }
        return mEngine;
    }

    /**
     * 获取设置的参数
     */
    public RXIMOptions2 getDefOptions() {
        return defOptions == null ? RXIMOptions2.getDefaultOptions() : defOptions;
    }

    /**
     * 创建默认Socket连接
     */
    public RXIMEngine createConnection(RXIMOptions2 options) {
        // The options are stored before the address check, so they stay set even if this call then
        // throws.
        setDefOptions(options);
        SocketAddress socketAddress = options.getSocketAddress();
        if (options.getSocketAddress() == null) {
            throw new InitialExeption("请在初始化的时候设置SocketAddress");
        }
        // The backup address is written into the same SocketAddress object the connection is built
        // from.
        if (options.getBackupAddress() != null) {
            socketAddress.setBackupAddress(options.getBackupAddress());
        }
        // Only the first call builds the connection; later calls reuse it and just connect again,
        // so a different address in later options does not replace it.
        if (defConnection == null) {
            defConnection = connectionHolder.getConnection(socketAddress, options == null ? RXIMOptions2.getDefaultOptions() : options);
        }
        defConnection.connect();
        return this;
    }

    public void setDefOptions(RXIMOptions2 defOptions) {
        this.defOptions = defOptions;
    }

    /**
     * 连接默认Socket
     */
    public RXIMEngine connect() {
        getDefconnection().connect();
        return this;
    }

    /**
     * 连接指定的Socket
     */
    public RXIMEngine connect(String uniqueName) {
        getConnection(uniqueName).connect();
        return this;
    }

    /**
     * 断开默认的Socket
     */
    public RXIMEngine disconnect(boolean isNeedReconnect) {
        IConnectionManager connection = getDefconnection();
        if (connection != null) {
            connection.disconnect(isNeedReconnect);
        }
        return this;
    }

    /**
     * 断开指定的Socket
     */
    public RXIMEngine disconnect(String uniqueName, boolean isNeedReconnect) {
        getConnection(uniqueName).disconnect(isNeedReconnect);
        return this;
    }

    /**
     * Disconnects without reconnecting, removes the holder's entry for the stored address, then
     * clears the field so the default-connection methods throw until createConnection runs again.
     */
    public RXIMEngine destroyConnection() {
        disconnect(false);
        connectionHolder.removeConnection(defOptions.getSocketAddress());
        this.defConnection = null;//移除默认的连接
        return this;
    }

    /**
     * Throws NotNullException for an unknown name before anything is removed from the holder.
     */
    public RXIMEngine destroyConnection(String uniqueName) {
        getConnection(uniqueName).disconnect(false);
        connectionHolder.removeConnection(uniqueName);
        return this;
    }

    /**
     * Reads through the singleton, which is this same instance because the constructor is private.
     */
    public RXIMOptions2 getCurrentSetting() {
        return RXIMEngine.getInstance().getDefOptions();
    }

    public RXIMEngine subscribeSocketAction(ISocketActionListener socketActionListener) {
        getDefconnection().subscribeSocketAction(socketActionListener);
        return this;
    }

    public RXIMEngine subscribeSocketAction(ISocketActionListener socketActionListener, String uniqueName) {
        getConnection(uniqueName).subscribeSocketAction(socketActionListener);
        return this;
    }

    /**
     * 默认连接
     */
    public IConnectionManager getDefconnection() {
        if (defConnection == null) {
            throw new NotNullException("你还没有创建一个有效的连接");
        }
        return defConnection;
    }

    /**
     * Unlike getSpecifyConnection, a missing name here becomes a NotNullException.
     */
    public IConnectionManager getConnection(String uniqueName) {
        IConnectionManager connection = connectionHolder.getConnection(uniqueName);
        if (connection == null) {
            throw new NotNullException("请先创建：" + uniqueName + "的Socket连接");
        }
        return connection;
    }

    /**
     * 默认的心跳
     */
    public RXIMEngine startHeartBeat(byte[] bytes, HeartManager.HeartbeatListener heartbeatListener) {
        // Failures, including the NotNullException when no default connection exists, are printed
        // and swallowed; the named variant below lets them propagate.
        try {
            getDefconnection().getHeartManager().startHeartbeat(bytes, heartbeatListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 指定的心跳
     */
    public RXIMEngine startHeartBeat(byte[] bytes, String uniqueName, HeartManager.HeartbeatListener heartbeatListener) {
        getConnection(uniqueName).getHeartManager().startHeartbeat(bytes, heartbeatListener);
        return this;
    }

    /**
     * Builds and connects a connection for these options without touching defConnection, so the
     * default-connection methods are unaffected.
     */
    public IConnectionManager createSpecifyConnection(RXIMOptions2 options) {
        IConnectionManager connection = connectionHolder.getConnection(options.getSocketAddress(), options == null ? RXIMOptions2.getDefaultOptions() : options);
        connection.connect();
        return connection;
    }

    /*
     *
     * 若已添加为连接池中则返回
     * */
    public IConnectionManager getSpecifyConnection(String uniqueName) {
        // Returns null rather than throwing when the name is unknown.
        return connectionHolder.getConnection(uniqueName);
    }

    /**
     * Sends only if the named connection exists; a null result tells the caller nothing was sent.
     */
    public IConnectionManager upToSpecifyConnection(byte[] data, String uniqueName) {
        IConnectionManager connection = getSpecifyConnection(uniqueName);
        if (connection != null) {
            connection.upBytes(data);
        }
        return connection;
    }

    public void setDebugEnable(boolean debugEnable) {
        LG.setDebugEnabled(debugEnable);
    }

    /**
     * 设置是否为调试登陆模式。
     *
     * @param isDebugLoginMode true为调试登陆，false为真实环境登陆
     */
    public void setDebugLoginMode(boolean isDebugLoginMode) {
        RXIMOptions2.setIsDebugLoginMode(isDebugLoginMode);
    }

    /**
     * The concrete module type T is fixed by the caller's target type; the object itself comes
     * from the inventory entry.
     */
    public <T extends IRXProcessModule<IRXModuleArgsMarker>> T catchModule(ProcessModuleInventory inventory) {
        return inventory.createClass();
    }

    /**
     * Example: cpID 12 and userID 34 give "rximdb_12_34", so each account pair gets its own
     * database name.
     */
    public String getCurrentDBName(RXLoginNecessaryArgs necessaryArgs) {
        String dbname;

        //数据库名称为rximdb_cpId_userId
        dbname = "rximdb" + "_" + necessaryArgs.getCpID() + "_" + necessaryArgs.getUserID();

        return dbname;
    }

    /**
     * 设置IM 连接结果回调监听
     *
     * @param mConnectObserver 监听器
     */
    public void registerConnectObserver(IRXConnectObserver mConnectObserver) {
        this.mConnectObserver = mConnectObserver;
    }

    public IRXReceiveStickyObserver getStickyMsgObserver() {
        return mStickObserver;
    }

    /**
     * 设置IM 会话监听
     *
     * @param mConversationObserver 监听器
     */
    public void registerConversationObserver(IRXConversationObserver mConversationObserver) {

        this.mConversationObserver = mConversationObserver;
    }

    public void registerStickyMsgObserver(IRXReceiveStickyObserver mStickObserver) {
        this.mStickObserver = mStickObserver;
    }

    public IRXConnectObserver getConnectObserver() {
        return mConnectObserver;
    }

    public IRXConversationObserver getConversationObserver() {
        return mConversationObserver;
    }


    /**
     * 检查所需参数是否为空
     */
    public boolean checkNecessaryArgs() {
        // getCurrentSetting falls back to the default options when none were set, so this branch
        // is reached only if those defaults are null too.
        if (RXIMEngine.getInstance().getCurrentSetting() == null) {
            noNecessaryArgsCallback(-1, "Socket连接需要的必要参数缺失!");
            return false;
        }

        if (RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs() == null) {
            noNecessaryArgsCallback(-1, "Socket连接配置的常用参数缺失!");
            return false;
        }

        return true;
    }


    /**
     * Reports the failure through onConnectFail with an empty string and 0 for the first two
     * arguments; nothing happens if no connect observer is registered.
     */
    private void noNecessaryArgsCallback(int errcode, String errmsg) {
        IRXConnectObserver connectObserver = RXIMEngine.getInstance().getConnectObserver();
        if (connectObserver != null) {
            connectObserver.onConnectFail("", 0, errcode, errmsg);
        }
    }

    /**
     * 注销本次登陆。
     */
    public void logout() {
        // An early return leaves the connection and buffers untouched; the connect observer has
        // already been given the reason.
        if (!RXIMEngine.getInstance().checkNecessaryArgs()) {
            return;
        }

        // The connection is destroyed first, then the reconnection manager is detached and shut
        // down, then both receive buffers are cleared. Any exception is printed and skips the
        // remaining steps.
        try {
            //取消长连接管理器
            destroyConnection();
            // The reconnection manager must be a DefaultReConnection; any other type fails this
            // cast and is caught below.
            DefaultReConnection reConnection = (DefaultReConnection) RXIMEngine.getInstance().getCurrentSetting().getReconnectionManager();
            reConnection.detach();
            reConnection.shutDown();
            //清缓冲区的数据
            TransReceiveMsgStrategy.clearCache();
            TransReceiveMsgStrategy.clearReceive();
            LG.i("RXIMEngine logout finish");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
