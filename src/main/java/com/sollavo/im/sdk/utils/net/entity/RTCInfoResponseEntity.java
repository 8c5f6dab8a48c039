package com.sollavo.im.sdk.utils.net.entity;

import com.sollavo.im.sdk.utils.net.BaseResponse;

/**
 * The RTC token of a channel. Gson fills fields by their exact names in data.
 */
public class RTCInfoResponseEntity extends BaseResponse<RTCInfoResponseEntity> {

    /**
     * 频道id
     */
    private String channelid;
    /**
     * 鉴权token
     */
    private String token;
    /**
     * 过期时间（秒）
     */
    private long expire;

    public String getChannelid() {
        return channelid;
    }

    public String getToken() {
        return token;
    }

    public long getExpire() {
        return expire;
    }
}
