/*
 * Self-typed response class that adds no fields of its own.
 */
package com.sollavo.im.sdk.utils.net;

public class CommonResponse extends BaseResponse<CommonResponse> {
}
