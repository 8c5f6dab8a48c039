/*
 * Response whose data is a list of conversation info entries; it adds no fields.
 */
package com.sollavo.im.sdk.utils.net.entity;

import com.sollavo.im.sdk.utils.net.BaseResponse;

import java.util.List;

public class ConversationInfoListResponseEntity extends BaseResponse<List<ConversationInfoResponseEntity>> {
}
