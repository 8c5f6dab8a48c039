/*
 * Keeps two static maps keyed by local message ID: plain sending observers, and
 * SendingTaskListener objects that pair an observer with an Android Handler. dispatchObserverStart
 * calls the observer's onStart and posts the listener on its handler, either at once or after five
 * seconds depending on its tag. dispatchObserverComplete cancels that pending post, marks the
 * message complete, notifies the observer, stores the state in the database and drops both map
 * entries for the ID. The maps are plain HashMaps and no method takes a lock.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

import android.os.Handler;

import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.components.core.db.action.RXDBQuickGuide;
import com.sollavo.im.sdk.components.trans.IRXSendingObserver;
import com.sollavo.im.sdk.components.trans.entity.BaseMessage;
import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.config.RXIMCodeTable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>
 * 记录{@link IRXSendingObserver}发送任务观察者，回调使用<br/>
 * 添加callback {@link #addCallbacks(String, IRXSendingObserver)}<br/>
 * 按localid获得callback {@link #getCallback(String)}<br/>
 * 删除callback，即从存储map中，删除对应的值<br/>
 * <p/>
 */
public class ReceiveImmediateMsgDispatcher {

    /**
     * Tag values for SendingTaskListener: only NO_NEED_DELAY posts at once; NEED_DELAY and the
     * default 0 from the three-argument constructor both post with the 5000 ms delay.
     */
    public static final int NO_NEED_DELAY = 100;
    public static final int NEED_DELAY = 10;
    /**
     * 添加、获取、删除callback需要注意<br/>
     * <p>
     * 但是友情提示：内存管理很重要，内部最好使用弱引用<br/>
     */
    private static volatile Map<String, IRXSendingObserver<? extends RXIMMessage>> SENDING_CALLBACKS = new HashMap<>();

    /**
     * The only map the start and complete dispatch methods read; SENDING_CALLBACKS is just stored,
     * returned by getCallback and cleared.
     */
    private static volatile Map<String, SendingTaskListener> SENDING_TASK_LISTENERS = new HashMap<>();

    /**
     * @param message
     * @param localID
     * @see #dispatchObserverStart(String, RXIMMessage)
     */
    public static void dispatchObserverComplete(String localID, RXIMMessage message) {
        // With no listener or no observer for the ID nothing happens, and any entry in
        // SENDING_CALLBACKS stays.
        SendingTaskListener listener = SENDING_TASK_LISTENERS.get(localID);
        if (listener != null && listener.observer != null) {
            // Cancels the pending post first so the listener's run does not fire after completion.
            listener.removeCallbacks();
            sendComplete(localID, message, BaseMessage.MESSAGE_TRANSFORM_STATE_COMPLETE, RXIMCodeTable.IM.SEND_SUCCESS, listener.observer);
        }
    }


    /**
     * 这里回调发送者的发送去开始啦<br/>
     * 这里是将存储的message，改状态，并显示<br/>
     *
     * @param localID 服务器给的localid
     * @param message 发送的消息
     */
    public static void dispatchObserverStart(String localID, RXIMMessage message) {
        SendingTaskListener sendingTaskListener = SENDING_TASK_LISTENERS.get(localID);
        if (sendingTaskListener != null && sendingTaskListener.observer != null) {
            sendingTaskListener.observer.onStart(message);
            // The timeout hook is an empty callback, so when the posted run fires it only calls
            // this hook and removes itself from the handler.
            sendingTaskListener.setOnTaskRun(new SendingTaskListener.IOnTaskRun() {
                @Override
                public void onTimeRunOut(String localID) {
                }
            });
            if (sendingTaskListener.tag == NO_NEED_DELAY) {
                sendingTaskListener.post();
            } else {
                sendingTaskListener.postDelay();
            }
        }


    }


    /**
     * Order: set the send state, call the observer, persist the state by local ID, then remove
     * both map entries; the observer and database update still run when message is null.
     */
    private static void sendComplete(String localID, RXIMMessage message, int tag, int code, IRXSendingObserver<? super BaseMessage> observer) {
        if (message != null) {
            message.setSendState(tag);
        }
        //回调
        observer.complete(code, message);
        // Needs the engine's current setting and its context to reach the database.
        RXDBQuickGuide.getInstance(RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getContext()).updateMessageStateByLocalID(localID, tag);
        //删除
        removeCallbacks(localID);
    }


    /**
     * @param localID  本地localid
     * @param observer 回到被添加的时候调用<br/>
     */
    public static void addCallbacks(String localID, IRXSendingObserver<? extends RXIMMessage> observer) {
        // HashMap.put replaces any observer already stored under the same local ID.
        SENDING_CALLBACKS.put(localID, observer);
    }

    public static void addCallbacks(String localID, SendingTaskListener listener) {
        SENDING_TASK_LISTENERS.put(localID, listener);
    }

    /**
     * @param localID 本地localid
     */
    public static IRXSendingObserver<? extends RXIMMessage> getCallback(String localID) {
        return SENDING_CALLBACKS.get(localID);
    }


    /**
     * @param localID 本地localid
     * @see ReceiveImmediateMsgDispatcher#sendComplete(String, RXIMMessage, int, int, IRXSendingObserver)
     */
    public static void removeCallbacks(String localID) {
        SENDING_CALLBACKS.remove(localID);
        SENDING_TASK_LISTENERS.remove(localID);
    }

    /**
     * Empties both maps but does not cancel runs already posted on the handlers.
     */
    public static void clearAll() {
        SENDING_CALLBACKS.clear();
        SENDING_TASK_LISTENERS.clear();
    }


    /**
     * Runnable posted to a Handler; running it invokes the timeout hook with its local ID and then
     * removes its own pending posts.
     */
    public static class SendingTaskListener implements Runnable {
        private String localID;
        private IRXSendingObserver<? super BaseMessage> observer;
        private Handler handler;
        private IOnTaskRun onTaskRun;
        private int tag;

        public SendingTaskListener(String localID, IRXSendingObserver<? super BaseMessage> observer, Handler handler) {
            this.localID = localID;
            this.observer = observer;
            this.handler = handler;
        }


        /**
         * The tag picks between immediate and delayed posting in dispatchObserverStart.
         */
        public SendingTaskListener(String localID, IRXSendingObserver<? super BaseMessage> observer, Handler handler, int tag) {
            this(localID, observer, handler);
            this.tag = tag;
        }

        public void setOnTaskRun(IOnTaskRun onTaskRun) {
            this.onTaskRun = onTaskRun;
        }


        public IRXSendingObserver<? super BaseMessage> getObserver() {
            return observer;
        }

        public void postDelay() {
            // Runs this listener on the handler after 5000 ms.
            handler.postDelayed(this, 5000L);
        }

        public void post() {
            handler.post(this);
        }

        /**
         * @see ReceiveImmediateMsgDispatcher#dispatchObserverComplete(String, RXIMMessage)
         */
        public void removeCallbacks() {
            handler.removeCallbacks(this);
        }

        public void removeAllCallbacks() {
            // Removes this listener, and no other, from the handler of every listener in
            // SENDING_TASK_LISTENERS.
            Iterator<Map.Entry<String, SendingTaskListener>> iterator = SENDING_TASK_LISTENERS.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, SendingTaskListener> next = iterator.next();
                SendingTaskListener taskListener = next.getValue();
                taskListener.handler.removeCallbacks(this);
            }
        }

        @Override
        public void run() {
            if (onTaskRun != null) {
                onTaskRun.onTimeRunOut(localID);
            }

            // Removes any other pending copies of this runnable, for example if it was posted
            // twice.
            removeCallbacks();
        }


        private interface IOnTaskRun {

            void onTimeRunOut(String localID);

        }

    }

}
