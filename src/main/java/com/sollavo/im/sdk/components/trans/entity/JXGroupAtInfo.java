/*
 * Plain holder for one at-info string with read and received flags; both flags start false and
 * each accessor reads or writes only its own field.
 */
package com.sollavo.im.sdk.components.trans.entity;

public class JXGroupAtInfo {

    private boolean isRead;
    private boolean isReceive;
    private String atInfo;

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isReceive() {
        return isReceive;
    }

    public void setReceive(boolean receive) {
        isReceive = receive;
    }

    public String getAtInfo() {
        return atInfo;
    }

    public void setAtInfo(String atInfo) {
        this.atInfo = atInfo;
    }
}
