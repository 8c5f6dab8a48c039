package com.sollavo.openapi;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the account SDK (not the real SDK): what the login screen offers. */
public class LoginUIConfig {
    List<String> loginMethods = new ArrayList<>();

    public void setLoginMethods(List<String> loginMethods) {
        this.loginMethods = loginMethods;
    }

    public void setDeregisterShow(boolean deregisterShow) {
    }

    public void setHistoryViewEnable(boolean historyViewEnable) {
    }

    public void setIndulgeAuth(int indulgeAuth) {
    }

    public void setLogoResId(int logoResId) {
    }

    public void setLoginType(int loginType) {
    }
}
