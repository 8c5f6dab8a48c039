/*
 * Base for message objects: holds a numeric status and a text msg, and defines int constants for
 * transfer state, message state and options; isError() is derived from status alone.
 */
package com.sollavo.im.sdk.components.trans.entity;

import com.sollavo.im.sdk.config.IRXModuleArgsMarker;

public class BaseMessage implements IRXModuleArgsMarker {

    /**
     * Transfer-state codes; RXIMMessage starts its sendState at SENDING, which is 2.
     */
    public static final int MESSAGE_TRANSFORM_STATE_ERROR=-1;
    public static final int MESSAGE_TRANSFORM_STATE_COMPLETE=1;
    public static final int MESSAGE_TRANSFORM_STATE_SENDING=2;

    /**
     * State values 1, 2, 4 and 8 are distinct single bits.
     */
    public static final int MESSAGE_STATE_HAS_READ=1;
    public static final int MESSAGE_STATE_HAS_REVOKE=2;
    public static final int MESSAGE_STATE_HAS_SNAP_CHAT =4;
    public static final int MESSAGE_STATE_HAS_DELETED=8;
    public static final int MESSAGE_STATE_HAS_URGENT =9;

    /**
     * Option values 1, 2, 4 and 8 are single bits, and 0 holds no bit.
     */
    public static final int MESSAGE_OPTION_NULL=0;
    public static final int MESSAGE_OPTION_ENABLE_SYNC=1;
    public static final int MESSAGE_OPTION_SAVE_HISTORY=2;
    public static final int MESSAGE_OPTION_ENABLE_READ_RECEIPT=4;
    public static final int MESSAGE_OPTION_SNAP_CHAT=8;

    protected int status;
    private boolean isError;
    protected String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * True for any nonzero status, e.g. -1 or 2; only status 0 reads as no error.
     */
    public boolean isError() {
        return status!=0;
    }

}
