package com.sollavo.im.sdk.utils.net.entity;

import com.sollavo.im.sdk.utils.net.BaseResponse;

/**
 * The RTC token of a channel; only the code is read.
 */
public class RTCInfoResponseEntity extends BaseResponse<RTCInfoResponseEntity> {
}
