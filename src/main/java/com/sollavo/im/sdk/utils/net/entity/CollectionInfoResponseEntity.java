package com.sollavo.im.sdk.utils.net.entity;

import com.sollavo.im.sdk.utils.net.BaseResponse;

/**
 * The details of collected messages; only the code is read.
 */
public class CollectionInfoResponseEntity extends BaseResponse<CollectionInfoResponseEntity> {
}
