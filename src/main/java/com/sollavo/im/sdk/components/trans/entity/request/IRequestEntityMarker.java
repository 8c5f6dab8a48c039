package com.sollavo.im.sdk.components.trans.entity.request;

/**
 * 请求实体的标记接口
 */
public interface IRequestEntityMarker {
}
