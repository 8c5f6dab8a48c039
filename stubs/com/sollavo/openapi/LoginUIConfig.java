package com.sollavo.openapi;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the account SDK (not the real SDK): what the login screen offers. */
public class LoginUIConfig {
    List<String> loginMethods = new ArrayList<>();
    boolean deregisterShow;
    boolean historyViewEnable;
    int indulgeAuth;
    int logoResId;
    int loginType;

    public void setLoginMethods(List<String> loginMethods) {
        this.loginMethods = loginMethods;
    }

    public void setDeregisterShow(boolean deregisterShow) {
        this.deregisterShow = deregisterShow;
    }

    public void setHistoryViewEnable(boolean historyViewEnable) {
        this.historyViewEnable = historyViewEnable;
    }

    public void setIndulgeAuth(int indulgeAuth) {
        this.indulgeAuth = indulgeAuth;
    }

    public void setLogoResId(int logoResId) {
        this.logoResId = logoResId;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
