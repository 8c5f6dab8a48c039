/*
 * Builds and sends the login frame. process reads user and app identifiers from the map and puts
 * them, the engine's IM token and the current time into a Connect2 protobuf. It signs a string of
 * time, open ID, CP ID, product ID and channel ID with AES-256, using a key and IV derived from
 * the raw sign. It then writes header, big-endian body length and body to the connection; it never
 * calls the next strategy.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

import com.sollavo.im.proto.ServerClientControl;
import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.utils.crypt.AES256_2;
import com.sollavo.im.sdk.utils.local.ClientTypeUtils;
import com.sollavo.im.sdk.utils.local.DataUtils;
import com.sollavo.im.sdk.utils.local.SecretUtils;

import java.util.Map;

/**
 * 连接请求策略
 * <p>
 * 这里是仅仅做登录包装<br/>
 */
public class TransConnectRequestStrategy extends AbsTransStrategy {

    public static final String NONCE = "nonce";
    public static final String TIME = "time";

    public TransConnectRequestStrategy(ITransStrategy iTransStrategy) {
        super(iTransStrategy);
    }

    @Override
    public void process(Map<String, Object> map, byte[] otherArgs) {
        final String openID = (String) map.get(AbsTransStrategy.OPEN_ID);
        String rawSign = (String) map.get(AbsTransStrategy.RAW_SIGN);
        String deviceID = (String) map.get(AbsTransStrategy.DEVICE_ID);
        String productID = (String) map.get(AbsTransStrategy.PRODUCT_ID);
        String channelID = (String) map.get(AbsTransStrategy.CHANEL_ID);
        // CP_ID must map to a numeric String: a missing or non-numeric value throws
        // NumberFormatException, and any other type throws ClassCastException.
        int cpID = Integer.parseInt((String) map.get(AbsTransStrategy.CP_ID));

        long mts = System.currentTimeMillis();

        String token = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getIMToken();

        ServerClientControl.Connect2.Builder connectRequestBuilder = ServerClientControl.Connect2.newBuilder();
        ServerClientControl.ClientInfo2.Builder clientInfoBuilder = ServerClientControl.ClientInfo2.newBuilder();
        clientInfoBuilder.setCPID(cpID);
        clientInfoBuilder.setUserID(openID);
        clientInfoBuilder.setClientType(ClientTypeUtils.type());
        clientInfoBuilder.setProductID(productID);
        clientInfoBuilder.setChannelID(channelID);
        clientInfoBuilder.setDeviceCode(deviceID);
        clientInfoBuilder.setLanguage("zh-CN");


        connectRequestBuilder.setClientInfo(clientInfoBuilder.build());
        connectRequestBuilder.setOption(1L);
        connectRequestBuilder.setMilliTS(mts);
        connectRequestBuilder.setToken(token);

        // Parts are joined with no separator: time 1000, open ID "u", CP ID 7, product "p" and
        // channel "c" give "1000u7pc".
        String signInfo = mts + openID + cpID + productID + channelID;
        SecretUtils.KEYAndVI keyAndVI = SecretUtils.keyAndVi(rawSign);


        String sign = AES256_2.encode(keyAndVI.key, keyAndVI.vi, signInfo);
        connectRequestBuilder.setSign(sign);
        ServerClientControl.Connect2 connectRequest = connectRequestBuilder.build();
        int bodyLength = connectRequest.toByteArray().length;

        // Version 0, type 1, command stack 1, command ID 2 with sequence 0; this overload leaves
        // the flag at 0x01 and does not draw a sequence ID from the engine.
        byte[] headerBts = createHeaderV2(0x00, 0x01, 0x01, 0x02, 0L);
        byte[] bodyLengthBts = DataUtils.INT.convertBigEndian(bodyLength);
        byte[] body = connectRequest.toByteArray();
        sendDataViaByte(headerBts, bodyLengthBts, body);
    }
}
