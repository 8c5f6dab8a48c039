/*
 * Pool subclass whose create builds each TransReceiveCommonGroupMsgStrategy with a null
 * constructor argument and wraps it in a new PooledObject.
 */
package com.sollavo.im.sdk.facotory;

import com.sollavo.im.sdk.components.trans.handler.connect.TransReceiveCommonGroupMsgStrategy;

public class CommonGroupMessageObjectPool extends
    AbstractObjectPool<TransReceiveCommonGroupMsgStrategy> {

  @Override
  public PooledObject<TransReceiveCommonGroupMsgStrategy> create() {
    TransReceiveCommonGroupMsgStrategy transMsgStrategy = new TransReceiveCommonGroupMsgStrategy(
        null);
    return new PooledObject<>(transMsgStrategy);
  }
}
