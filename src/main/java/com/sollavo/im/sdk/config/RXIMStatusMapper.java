/*
 * Enumerates initialization outcomes, each a tuple of area type, action, result code and message
 * built from RXIMCodeTable. Success constants pair an action with RX_SUCCESS, while failures use
 * RX_ERROR or a more specific code. The setters modify the enum constant itself, which is shared.
 * A value written through one reference is therefore seen by every user of that constant for the
 * rest of the process.
 */
package com.sollavo.im.sdk.config;

public enum RXIMStatusMapper {

    IM_INIT_DB_SUCCESS(
            RXIMCodeTable.Init.TYPE,
            RXIMCodeTable.Init.DB,
            RXIMCodeTable.RX_SUCCESS,
            "初始化(1) - 数据库初始化成功"
    ),

    IM_INIT_OSS_SUCCESS(
            RXIMCodeTable.Init.TYPE,
            RXIMCodeTable.Init.OSS,
            RXIMCodeTable.RX_SUCCESS,
            "初始化(3) - OSS初始化成功"
    ),

    IM_INIT_OSS_ERROR(
            RXIMCodeTable.Init.TYPE,
            RXIMCodeTable.Init.OSS,
            RXIMCodeTable.RX_ERROR,
            "OSS初始化遇到问题"
    ),

    IM_INIT_LOGIN_SUCCESS(
            RXIMCodeTable.Init.TYPE,
            RXIMCodeTable.Init.LOGIN,
            RXIMCodeTable.RX_SUCCESS,
            "初始化(2) - IM登录成功"
    ),

    /**
     * Reports Login.EMPTY_RESPONSE as its code, matching its message about empty login response
     * data.
     */
    IM_INIT_LOGIN_ERROR(
            RXIMCodeTable.Init.TYPE,
            RXIMCodeTable.Init.LOGIN,
            RXIMCodeTable.Init.Login.EMPTY_RESPONSE,
            "登录响应的数据为空"
    ),

    /**
     * Uses LOGIN_REFRESH_TOKEN as both the action and the error code.
     */
    IM_INIT_REFRESH_TOKEN_ERROR(
            RXIMCodeTable.Init.TYPE,
            RXIMCodeTable.Init.LOGIN_REFRESH_TOKEN,
            RXIMCodeTable.Init.LOGIN_REFRESH_TOKEN,
            "刷新令牌出现异常"
    );

    private int type;

    private int action;

    private int errCode;

    private String errMsg;

    /**
     * The codes are copied at enum initialization. Later reassignment of RXIMCodeTable.RX_SUCCESS
     * or RX_ERROR does not reach constants already built.
     */
    RXIMStatusMapper(int type, int action, int errCode, String errMsg) {
        this.type = type;
        this.action = action;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
