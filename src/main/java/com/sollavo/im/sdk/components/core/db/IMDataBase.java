/*
 * Holds the local database schema version as a shared constant.
 */
package com.sollavo.im.sdk.components.core.db;

public class IMDataBase {
    //db 版本号
    public static final int VERSION = 1;
}
