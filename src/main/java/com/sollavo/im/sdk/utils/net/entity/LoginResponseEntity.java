/*
 * Data holder for a login response: access and refresh tokens, their expiry values, and an AES key
 * string, all filled by Gson from snake_case keys.
 */
package com.sollavo.im.sdk.utils.net.entity;

import com.sollavo.im.sdk.utils.net.BaseResponse;

public class LoginResponseEntity extends BaseResponse<LoginResponseEntity> {

    private String access_token;

    /**
     * The two expiry values use different widths. access_token_expire must fit in an int, while
     * refresh_token_expire is read as a long, and both stay 0 when absent.
     */
    private int access_token_expire;
    private String refresh_token;
    private long refresh_token_expire;
    /**
     * Kept as plain text exactly as received; this class does not decode it.
     */
    private String aeskey;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getAccess_token_expire() {
        return access_token_expire;
    }

    public void setAccess_token_expire(int access_token_expire) {
        this.access_token_expire = access_token_expire;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public long getRefresh_token_expire() {
        return refresh_token_expire;
    }

    public void setRefresh_token_expire(long refresh_token_expire) {
        this.refresh_token_expire = refresh_token_expire;
    }

    public String getAeskey() {
        return aeskey;
    }

    public void setAeskey(String aeskey) {
        this.aeskey = aeskey;
    }
}
