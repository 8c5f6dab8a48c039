/*
 * Maps system message subtypes to fixed int codes through getValue: SYS_INVALID is 0 and the rest
 * run from 100000001 to 100000009. No method maps an int back to a constant.
 */
package com.sollavo.im.sdk.components.trans.entity;

public enum SysSubtype {
    SYS_INVALID(0),
    SYS_JOIN_CONVERSATION(100000002),
    SYS_LEAVE_CONVERSATION(100000001),
    SYS_RTC_INVITE(100000003),
    SYS_RTC_CANCEL(100000004),
    SYS_RTC_RECEIPT(100000005),
    SYS_RTC_REFUSE(100000006),
    SYS_RTC_HANGUP(100000007),
    SYS_RTC_SWITCH(100000008),
    SYS_RTC_BLOCK_CALL(100000009),

    ;
    int value;

    SysSubtype(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
