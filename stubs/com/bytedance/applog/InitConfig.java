package com.bytedance.applog;

/** Stand-in for the analytics SDK (not the real SDK): its settings. */
public class InitConfig {
    final String appId;
    final String channel;
    int uriConfig;
    boolean macEnable = true;
    boolean androidIdEnabled = true;
    ILogger logger;
    boolean enablePlay;
    boolean abEnable;
    boolean autoStart;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setMacEnable(boolean macEnable) {
        this.macEnable = macEnable;
    }

    public void setAndroidIdEnabled(boolean androidIdEnabled) {
        this.androidIdEnabled = androidIdEnabled;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
