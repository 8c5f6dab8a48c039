/*
 * Fallback receive strategy that only logs; it concatenates the byte array reference rather than
 * its contents and calls no next strategy.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

import com.sollavo.im.sdk.utils.LG;

import java.util.Map;

public class TransReceiveOtherStrategy extends AbsReceiveStrategy {

  public TransReceiveOtherStrategy(ITransStrategy baseStrategy) {
    super(baseStrategy);
  }

  @Override
  public void process(Map<String, Object> params, byte[] extra) {
    LG.d("Other = " + params + " -- extra  = " + extra);
  }
}
