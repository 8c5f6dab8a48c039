/*
 * Drives the HTTP side of sign-in and then opens the long connection. doAction prepares RXBarn
 * storage, logs the arguments, and either requests a login (debug login mode) or stores default
 * options and goes straight to the init request. A successful login saves the tokens and AES key
 * to RXBarn and into args, then calls formalInit. The init response supplies the timeout, entry
 * addresses and OSS settings, runs the OSS module passed as nextChain, and ends in connect, which
 * builds options from the addresses and hands them to the engine. refreshToken feeds login, which
 * parses the raw JSON with ResponseData and ends in formalInit the same way.
 */
package com.sollavo.im.sdk.facotory.step.init;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.components.startup.easy.connection.reconnect.AbsReconnection;
import com.sollavo.im.sdk.components.trans.entity.SocketAddress;
import com.sollavo.im.sdk.config.RXIMDefaultConfig;
import com.sollavo.im.sdk.config.RXIMOptions2;
import com.sollavo.im.sdk.config.RXIMStatusMapper;
import com.sollavo.im.sdk.config.RXIMTransType;
import com.sollavo.im.sdk.config.RXLoginNecessaryArgs;
import com.sollavo.im.sdk.config.RXMessageProtocolV2;
import com.sollavo.im.sdk.utils.LG;
import com.sollavo.im.sdk.utils.local.ClientTypeUtils;
import com.sollavo.im.sdk.utils.local.storage.RXBarn;
import com.sollavo.im.sdk.utils.net.AbsRequestCallback;
import com.sollavo.im.sdk.utils.net.RequestClient;
import com.sollavo.im.sdk.utils.net.entity.InitResponseEntity;
import com.sollavo.im.sdk.utils.net.entity.LoginResponseEntity;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.List;

/**
 * 登录的具体实现
 */
public class LoginInitBootstrapModule extends BootstrapModule {

    /**
     * One HTTP client per module instance, assigned in the instance initializer so it exists
     * whichever constructor runs.
     */
    private final RequestClient requestClient;
    /**
     * Set only from doAction's nextChain. formalInit runs it after a successful init response and
     * skips OSS setup when it is null.
     */
    private OSSInitBootstrapModule mOssModule;

    {
        requestClient = new RequestClient();
    }

    /**
     * Storage is set up first, under the file name jx_ims, so the later asynchronous callbacks can
     * write to RXBarn. In debug login mode a fresh token is requested before init. Otherwise the
     * engine receives default options built from args, and the init request goes out with whatever
     * args already carry.
     */
    @Override
    public void doAction(RXLoginNecessaryArgs args, BootstrapModule nextChain) {
        //记录SP常量
        RXBarn.init(args.getContext())
              .fileName("jx_ims")
              .build();

        // When non-null, nextChain must be an OSSInitBootstrapModule or the cast throws
        // ClassCastException; a null leaves any earlier module in place.
        if(nextChain != null )mOssModule = (OSSInitBootstrapModule) nextChain;

        LG.i("<--------------------------rxsdk_im----------------------->");
        LG.i("-> ** 初始化基础信息 **");
        LG.i("-> 连接地址 -> " + args.getHostUrl());
        LG.i("-> OSS地址：-> " + args.getOssHostUrl());
        LG.i("-> SDK版本：-> 2.9.5");

        LG.i("-> ** 初始化登录信息 **");
        LG.i("-> OPEN-ID：-> " + args.getUserID());
        LG.i("-> CHANNEL-ID：-> " + args.getChanelID());
        LG.i("-> PRODUCT-ID：-> " + args.getProductID());
        LG.i("-> CP-ID：-> " + args.getCpID());
        LG.i("-> DEVICE-CODE：-> " + args.getDeviceCode());
        LG.i("-> DEVICE-INFO：-> " + ClientTypeUtils.info(args.getClientType()));
        LG.i("--------------------------初始化开始-------------------------->");

        //如果使用debug模式
        if(RXIMOptions2.isDebugLoginMode()) {
            //获取一个最新的Token
            formalLogin(args);
        } else {
            RXIMOptions2 options =
                    new RXIMOptions2.Builder()
                            .setLoginNecessaryArgs(args)
                            .build();
            RXIMEngine.getInstance()
                    .setDefOptions(options);
            formalInit(args);
        }
    }

    /**
     * Posts the refresh token and, on success, passes the raw response body to login, which parses
     * it itself. On a network failure it reports IM_INIT_REFRESH_TOKEN_ERROR with the IOException.
     */
    private void refreshToken(RXLoginNecessaryArgs args, String reFreshToken) {
        String requestUrl = args.getHostUrl() + "/v1/ims/user/refreshtoken";
        requestClient.post(requestUrl,
                buildHeadersV2(args),
                createRefreshTokenParams(reFreshToken),
                new RequestClient.OnCallback() {

                    @Override
                    public void onSuccess(String body) {
                        login(args, body);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        if (observer != null) {
                            observer.onLoginResult(RXIMStatusMapper.IM_INIT_REFRESH_TOKEN_ERROR, e);
                        }
                    }
                });
    }

    /**
     * Chooses the debug-login or server-login endpoint from the same flag doAction tests, posts
     * the user id and client type, and continues to formalInit only on success.
     */
    private void formalLogin(RXLoginNecessaryArgs args) {
        String requestUrl = args.getHostUrl();
        if (RXIMOptions2.isDebugLoginMode()) {
            requestUrl += "/v1/ims/user/debuglogin";
        } else {
            requestUrl += "/v1/ims/server/login";
        }
        requestClient.post(requestUrl, buildHeadersV2(args), createLoginParams(args),
                new AbsRequestCallback<LoginResponseEntity>() {
                    @Override
                    protected void onSuccess(LoginResponseEntity loginResponseEntity) {
                        String aesKey = loginResponseEntity.getAeskey();
                        String accessToken = loginResponseEntity.getAccess_token();
                        String refreshToken = loginResponseEntity.getRefresh_token();
                        long accessTokenExpire = loginResponseEntity.getAccess_token_expire();
                        long refreshTokenExpire = loginResponseEntity.getRefresh_token_expire();

                        // Success is reported before the tokens are stored and before init runs,
                        // so the observer sees login success even if init later fails.
                        if(observer != null) {
                            observer.onLoginResult(RXIMStatusMapper.IM_INIT_LOGIN_SUCCESS,null);
                        }

                        RXBarn.put("im_token",accessToken);
                        RXBarn.put("im_refresh_token",refreshToken);
                        RXBarn.put("im_token_expire",accessTokenExpire);
                        RXBarn.put("refresh_token_expire",refreshTokenExpire);
                        // Records the local save time in milliseconds next to the expiry values
                        // returned by the server.
                        RXBarn.put("timestamp",System.currentTimeMillis());
                        RXBarn.put("aes_key",aesKey);
                        // args is mutated here so that formalInit, and the options built later in
                        // connect, see the new key and token.
                        args.setSecret(aesKey);
                        args.setIMToken(accessToken);

                        formalInit(args);
                    }

                    @Override
                    protected void onFailure(int code, String errorMsg) {
                        // The server's message reaches the observer as IM_INIT_LOGIN_ERROR. The
                        // numeric code is not passed on, and init does not run.
                        if (observer != null) {
                            observer.onLoginResult(RXIMStatusMapper.IM_INIT_LOGIN_ERROR, new NullPointerException(errorMsg));
                        }
                    }
                });
    }

    /**
     * Posts an empty body to the init endpoint. On success it copies the connection timeout and
     * business flag into args and saves the entry addresses as a JSON array string under
     * "addresses". It then writes the OSS endpoint and bucket to static config, runs the OSS
     * module with the updated args, and connects.
     */
    private void formalInit(RXLoginNecessaryArgs args) {
        String requestUrl = args.getHostUrl() + "/v1/ims/user/init";
        requestClient.post(requestUrl, buildHeadersV2(args), createInitAfterLoginParams(),
                new AbsRequestCallback<InitResponseEntity>() {
                    @Override
                    protected void onSuccess(InitResponseEntity initResponseEntity) {
                        // HTML escaping is disabled so characters such as = or & in the addresses
                        // are written literally rather than as unicode escapes.
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        long timeout = initResponseEntity.getConn_timeout_milli();
                        args.setTimeout(timeout);
                        List<String> addresses = initResponseEntity.getEntry_addrs();
                        RXBarn.put("addresses",gson.toJson(addresses));

                        boolean isBusiness = initResponseEntity.isBusiness();
                        args.setBusiness(isBusiness);

                        String ossHost = initResponseEntity.getSts().getDomain();
                        String ossEndPoint = initResponseEntity.getSts().getEnd_point();
                        String ossBucketName = initResponseEntity.getSts().getBucket();

                        // These are static fields, so the values are visible process-wide to
                        // anything that reads them after this point.
                        RXIMDefaultConfig.Ali.OSS_ENDPOINT = ossEndPoint;
                        RXIMDefaultConfig.Ali.BUCKET_NAME = ossBucketName;

                        args.setOssHostUrl(ossHost);

                        LG.i("-> OSS地址 -> " + ossHost);
                        LG.i("-> END_POINT：-> " + ossEndPoint);
                        LG.i("-> BUCKET_NAME：-> " + ossBucketName);

                        // The OSS module runs before connect and after args receives the OSS host
                        // URL just above, so it sees that value.
                        if (mOssModule != null) {
                            mOssModule.doAction(args,null);
                        }

                        LG.i("--------------------------初始化完成,准备建立连接-------------------------->");
                        connect(args, addresses);
                    }

                    @Override
                    protected void onFailure(int code, String errorMsg) {
                        // An init failure reports the same IM_INIT_LOGIN_ERROR status as a login
                        // failure, so the observer cannot tell them apart by status alone.
                        if (observer != null) {
                            observer.onLoginResult(RXIMStatusMapper.IM_INIT_LOGIN_ERROR, new NullPointerException(errorMsg));
                        }
                    }
                });
    }

    /**
     * Parses the refresh response into ResponseData. A null data object reports
     * IM_INIT_LOGIN_ERROR and stops. A null parse result, e.g. from an empty body, does nothing.
     * Otherwise it mirrors formalLogin's success path: report success, persist the tokens, update
     * args and run formalInit.
     */
    private void login(RXLoginNecessaryArgs paramsArgs, String jsonBody) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        ResponseData responseData = gson.fromJson(jsonBody, ResponseData.class);

        if (responseData != null) {
            if (responseData.getData() == null) {
                if (observer != null) {
                    observer.onLoginResult(RXIMStatusMapper.IM_INIT_LOGIN_ERROR,
                        new NullPointerException("登录失败，响应的数据为空"));
                }
                return;
            }
            String aesKey = responseData.getData().getAeskey();
            String accessToken = responseData.getData().getAccess_token();
            String refreshToken = responseData.getData().getRefresh_token();
            long accessTokenExpire = responseData.getData().getAccess_token_expire();
            // access_token_expire is an int in DataBean and is widened to long here.
            long refreshTokenExpire = responseData.getData().getRefresh_token_expire();
            if (observer != null) {
                observer.onLoginResult(RXIMStatusMapper.IM_INIT_LOGIN_SUCCESS,null);
            }
            RXBarn.put("im_token",accessToken);
            RXBarn.put("im_refresh_token",refreshToken);
            RXBarn.put("im_token_expire",accessTokenExpire);
            RXBarn.put("refresh_token_expire",refreshTokenExpire);
            RXBarn.put("timestamp",System.currentTimeMillis());
            RXBarn.put("aes_key",aesKey);
            paramsArgs.setSecret(aesKey);
            paramsArgs.setIMToken(accessToken);
            formalInit(paramsArgs);
        }
    }

    /**
     * Turns each host:port string into a SocketAddress and uses the first as primary and the
     * second as backup. For example, [a:1] gives a:1 for both, and [a:1, b:2, c:3] gives a:1 and
     * b:2. At least one address is required, because temp[0] is read unconditionally.
     */
    private void connect(RXLoginNecessaryArgs args, List<String> addresses) {
        //只取前两个地址
        int addressSize = addresses.size();
        SocketAddress[] temp = new SocketAddress[addressSize];
        for (int i = 0 ; i < addresses.size() ; i++) {
            String hostIP = addresses.get(i);
            SocketAddress socketAddress = splitAddress(hostIP);
            temp[i] = socketAddress;
        }
        RXIMOptions2 options = new RXIMOptions2.Builder().setLoginNecessaryArgs(args)
                .setOpenRequestTimeout(false)
                .setSocketAddress(temp[0])
                .setBackupAddress(temp[addressSize > 1 ? 1 : 0])
                .setMaxReadBytes(RXIMOptions2.getDefaultOptions()
                        .getMaxReadBytes())
                .setMaxWriteBytes(RXIMOptions2.getDefaultOptions()
                        .getMaxWriteBytes())
                .setReaderProtocol(new RXMessageProtocolV2())
                .setReadOrder(ByteOrder.BIG_ENDIAN)
                .build();

        // If the current settings' reconnection manager is already reconnecting, this returns
        // before creating a connection and leaves that reconnect in charge.
        RXIMOptions2 currentSetting = RXIMEngine.getInstance()
                .getCurrentSetting();
        if (currentSetting != null) {
            AbsReconnection strategy = currentSetting.getReconnectionManager();
            if (strategy != null && strategy.isReconning()) {
                return;
            }
        }

        // The connection is created from the new options before any socket listeners are
        // subscribed.
        RXIMEngine.getInstance()
                .createConnection(options);

        // The WebSocket client has listeners of its own; every other transport gets these.
        if (options.getCommunicationType() != RXIMTransType.CommunicationProtocol.WEB_SOCKET) {
            RXSocketAction socketEvent = new RXSocketAction(new ConnectSocketActionListener(),
                    new ResponseSocketActionListener());
            RXIMEngine.getInstance()
                    .subscribeSocketAction(socketEvent);
        }
    }

    /**
     * Expects host:port with a numeric port. A null or empty string yields a fixed fallback
     * address on port 8080. A string with no colon makes split[1] throw, and a non-numeric port
     * throws NumberFormatException.
     */
    private SocketAddress splitAddress(String hostIP) {
        if (TextUtils.isEmpty(hostIP)) {
            return new SocketAddress("127.0.0.0", 8080);
        }
        String[] split = hostIP.split(":");
        SocketAddress socketAddress = new SocketAddress(split[0], Integer.parseInt(split[1]));
        return socketAddress;
    }

    /**
     * Returns true as soon as one argument is null or empty, e.g. ("a", "", "b") stops at the
     * second. With no arguments it returns false.
     */
    private boolean checkParamsIsWrong(String... params) {
        boolean isLoss = false;
        for (String p : params) {
            if (TextUtils.isEmpty(p)) {
                isLoss = true;
                break;
            }
        }
        return isLoss;
    }

    /***
     * 创建一个用于登录请求的请求体
     * @param args {@link RXLoginNecessaryArgs}
     * @return 返回一个JSON
     */
    private String createLoginParams(RXLoginNecessaryArgs args) {
        // The body is a flat JSON object holding user_id, taken from the open id, and the numeric
        // client_type.
        JsonObject paramsBean = new JsonObject();
        paramsBean.addProperty("user_id", args.getOpenID());
        paramsBean.addProperty("client_type", args.getClientType());
        return paramsBean.toString();
    }

    /***
     * 创建刷新Token用的请求体
     * @return 返回一个JSON
     */
    private String createRefreshTokenParams(String refreshToken) {

        JsonObject paramsBean = new JsonObject();
        paramsBean.addProperty("refresh_token", refreshToken);
        return paramsBean.toString();
    }

    /***
     * 创建初始化请求用的请求体，目前为空
     * @return 空字符串
     */
    private String createInitAfterLoginParams() {
        return "";
    }

    /**
     * Gson target for login's raw response. The field names match the JSON keys directly, so
     * renaming a field breaks parsing.
     */
    public static class ResponseData {

        private int code;
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        /**
         * Holds the token pair, their expiry values and the AES key from the response's data
         * object.
         */
        public static class DataBean {

            private String access_token;
            private int access_token_expire;
            private String refresh_token;
            private long refresh_token_expire;
            private String aeskey;

            public String getAccess_token() {
                return access_token;
            }

            public void setAccess_token(String access_token) {
                this.access_token = access_token;
            }

            public int getAccess_token_expire() {
                return access_token_expire;
            }

            public void setAccess_token_expire(int access_token_expire) {
                this.access_token_expire = access_token_expire;
            }

            public String getRefresh_token() {
                return refresh_token;
            }

            public void setRefresh_token(String refresh_token) {
                this.refresh_token = refresh_token;
            }

            public long getRefresh_token_expire() {
                return refresh_token_expire;
            }

            public void setRefresh_token_expire(long refresh_token_expire) {
                this.refresh_token_expire = refresh_token_expire;
            }

            public String getAeskey() {
                return aeskey;
            }

            public void setAeskey(String aeskey) {
                this.aeskey = aeskey;
            }
        }
    }
}
