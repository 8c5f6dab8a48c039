/*
 * Names the three pooled strategy kinds and ties each one to its concrete class, which createClass
 * builds reflectively through the constructor that takes an ITransStrategy.
 */
package com.sollavo.im.sdk.facotory;

import com.sollavo.im.sdk.components.trans.handler.connect.AbsReceiveStrategy;
import com.sollavo.im.sdk.components.trans.handler.connect.ITransStrategy;
import com.sollavo.im.sdk.components.trans.handler.connect.TransReceiveCommonGroupMsgStrategy;
import com.sollavo.im.sdk.components.trans.handler.connect.TransReceiveConnHeartBeatsStrategy;
import com.sollavo.im.sdk.components.trans.handler.connect.TransReceiveMsgStrategy;

public enum MessagePoolInventory {

  HeartBeats(TransReceiveConnHeartBeatsStrategy.class),
  CommonForSingle(TransReceiveMsgStrategy.class),

  CommonForGroup(TransReceiveCommonGroupMsgStrategy.class),
  ;

  private Class<? extends AbsReceiveStrategy> clazz;

  MessagePoolInventory(Class<? extends AbsReceiveStrategy> clazz) {
    this.clazz = clazz;
  }

  /**
   * The (Void) cast makes null a single argument rather than a null varargs array. Any reflection
   * failure is printed and returns null, and T is an unchecked cast that is checked only where the
   * caller assigns the result.
   */
  public <T extends AbsReceiveStrategy> T createClass() {
    try {
      // built with no ITransStrategy, the same way the object pools create them
      return (T) this.clazz.getConstructor(ITransStrategy.class)
          .newInstance((Void) null);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

}
