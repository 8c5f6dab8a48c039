/*
 * Pool subclass that makes each TransReceiveMsgStrategy with a null argument and wraps it in a
 * PooledObject.
 */
package com.sollavo.im.sdk.facotory;

import com.sollavo.im.sdk.components.trans.handler.connect.TransReceiveMsgStrategy;

public class CommonSingleMessageObjectPool extends
    AbstractObjectPool<TransReceiveMsgStrategy> {

  @Override
  public PooledObject<TransReceiveMsgStrategy> create() {
    TransReceiveMsgStrategy transMsgStrategy = new TransReceiveMsgStrategy(null);
    return new PooledObject<>(transMsgStrategy);
  }
}
