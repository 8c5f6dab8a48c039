package com.bytedance.applog;

/** Stand-in for the analytics SDK (not the real SDK): where its own log lines go. */
public interface ILogger {
    void log(String msg, Throwable t);
}
