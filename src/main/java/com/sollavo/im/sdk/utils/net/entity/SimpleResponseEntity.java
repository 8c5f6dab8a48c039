/*
 * Self-typed response class with no fields of its own, for calls where only the outcome matters.
 */
package com.sollavo.im.sdk.utils.net.entity;

import com.sollavo.im.sdk.utils.net.BaseResponse;

public class SimpleResponseEntity extends BaseResponse<SimpleResponseEntity> {
}
