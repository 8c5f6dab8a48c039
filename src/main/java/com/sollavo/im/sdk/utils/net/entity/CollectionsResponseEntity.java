package com.sollavo.im.sdk.utils.net.entity;

import com.sollavo.im.sdk.utils.net.BaseResponse;

/**
 * The collection list of the user; only the code is read.
 */
public class CollectionsResponseEntity extends BaseResponse<CollectionsResponseEntity> {
}
