/*
 * Mutable holder of a voice message's URL, duration and byte size.
 */
package com.sollavo.im.sdk.components.trans.entity.message;

/**
 * Content of a voice message; duration in seconds.
 */
public class VoiceMessageEntity extends AbsMessageEntity {
    private String url;
    private int duration;
    /**
     * The byte count is held as a long, and defaults to 0 when never set.
     */
    private long size;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
