/*
 * Lazily created singleton holding three object pools, one for each MessagePoolInventory constant.
 * It routes create, close, borrow and return calls to the pool chosen by that constant. Callers
 * borrow with getObject and hand the object back with setObjNotBusy using the same constant,
 * because the object is cast to that pool's element type.
 */
package com.sollavo.im.sdk.facotory;

import com.sollavo.im.sdk.components.trans.handler.connect.AbsReceiveStrategy;
import com.sollavo.im.sdk.components.trans.handler.connect.TransReceiveCommonGroupMsgStrategy;
import com.sollavo.im.sdk.components.trans.handler.connect.TransReceiveConnHeartBeatsStrategy;
import com.sollavo.im.sdk.components.trans.handler.connect.TransReceiveMsgStrategy;

public class MessagePoolFactory {

  private AbstractObjectPool<TransReceiveMsgStrategy> mMessagePool;
  private AbstractObjectPool<TransReceiveConnHeartBeatsStrategy> mHeartBeatsPool;
  private AbstractObjectPool<TransReceiveCommonGroupMsgStrategy> mGroupMessagePool;

  /**
   * Marked volatile so that a thread seeing a non-null instance in the unlocked check also sees
   * its three pools fully assigned.
   */
  private static volatile MessagePoolFactory mInstance;


  private MessagePoolFactory() {
    mMessagePool = new CommonSingleMessageObjectPool();
    mHeartBeatsPool = new HeartBeatsMessageObjectPool();
    mGroupMessagePool = new CommonGroupMessageObjectPool();
  }


  public static MessagePoolFactory getInstance() {
    if (mInstance == null) {
      synchronized (MessagePoolFactory.class) {
        // The second check inside the lock stops two threads that both passed the first check from
        // each building an instance.
        if (mInstance == null) {
          mInstance = new MessagePoolFactory();
        }
      }
    }
    return mInstance;
  }

  public void createPool(MessagePoolInventory inventory) {
    switch (inventory) {
      case HeartBeats:
        mHeartBeatsPool.createPool();
        break;
      case CommonForSingle:
        mMessagePool.createPool();
        break;
      case CommonForGroup:
        mGroupMessagePool.createPool();
        break;
    }
  }

  public void closePool(MessagePoolInventory inventory) {
    switch (inventory) {
      case HeartBeats:
        mHeartBeatsPool.closeObjectPool();
        break;
      case CommonForSingle:
        mMessagePool.closeObjectPool();
        break;
      case CommonForGroup:
        mGroupMessagePool.closeObjectPool();
        break;
    }
  }

  /**
   * The obj argument must be of the class that inventory names; otherwise the cast throws
   * ClassCastException before anything reaches a pool.
   */
  public void setObjNotBusy(MessagePoolInventory inventory,
      AbsReceiveStrategy obj) {

    switch (inventory) {
      case HeartBeats:
        mHeartBeatsPool
            .returnObject((TransReceiveConnHeartBeatsStrategy) obj);
        break;
      case CommonForSingle:

        mMessagePool.returnObject((TransReceiveMsgStrategy) obj);
        break;
      case CommonForGroup:
        mGroupMessagePool
            .returnObject((TransReceiveCommonGroupMsgStrategy) obj);
        break;
    }

  }

  public AbsReceiveStrategy getObject(MessagePoolInventory inventory) {
    switch (inventory) {
      case HeartBeats:
        return mHeartBeatsPool.getObject();

      case CommonForSingle:
        return mMessagePool.getObject();
      case CommonForGroup:
        return mGroupMessagePool.getObject();
    }
    // Not reached for the three current constants. A null inventory throws NullPointerException at
    // the switch instead of reaching this line.
    return null;
  }

}
