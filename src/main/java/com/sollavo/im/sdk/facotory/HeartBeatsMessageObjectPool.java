/*
 * Pool subclass whose create makes a TransReceiveConnHeartBeatsStrategy, passing null to its
 * constructor, and returns it wrapped in a fresh PooledObject.
 */
package com.sollavo.im.sdk.facotory;

import com.sollavo.im.sdk.components.trans.handler.connect.TransReceiveConnHeartBeatsStrategy;

public class HeartBeatsMessageObjectPool extends
    AbstractObjectPool<TransReceiveConnHeartBeatsStrategy> {

  @Override
  public PooledObject<TransReceiveConnHeartBeatsStrategy> create() {
    TransReceiveConnHeartBeatsStrategy transReceiveConnHeartBeatsStrategy = new TransReceiveConnHeartBeatsStrategy(
        null);
    return new PooledObject<>(transReceiveConnHeartBeatsStrategy);
  }
}
