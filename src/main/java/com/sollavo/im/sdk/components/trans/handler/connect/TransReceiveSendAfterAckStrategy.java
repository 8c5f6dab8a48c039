/*
 * Receive strategy for acknowledgement frames; process does nothing and does not hand control to
 * any next strategy.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

import java.util.Map;

public class TransReceiveSendAfterAckStrategy extends AbsReceiveStrategy {

  public TransReceiveSendAfterAckStrategy(ITransStrategy baseStrategy) {
    super(baseStrategy);
  }

  @Override
  public void process(Map<String, Object> params, byte[] extra) {
    //ACK 消息，该消息目前无任何逻辑处理
  }
}
