/*
 * Keeps only app id, channel and logger; the other setters ignore their arguments.
 */
package com.bytedance.applog;

/** Stand-in for the analytics SDK (not the real SDK): its settings. */
public class InitConfig {
    final String appId;
    final String channel;
    ILogger logger;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setMacEnable(boolean macEnable) {
    }

    public void setAndroidIdEnabled(boolean androidIdEnabled) {
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setEnablePlay(boolean enablePlay) {
    }

    public void setAbEnable(boolean abEnable) {
    }

    public void setAutoStart(boolean autoStart) {
    }
}
