/*
 * Mutable holder of a video message's URL, cover URL, file type, cover size, duration and byte
 * size.
 */
package com.sollavo.im.sdk.components.trans.entity.message;

/**
 * Content of a video message: the uploaded video and its cover.
 */
public class VideoMessageEntity extends AbsMessageEntity {
    private String video_url;
    private String cover_url;
    private String file_type;
    /**
     * The cover width and height have setters only, so they cannot be read back from this class.
     */
    private int cover_width;
    private int cover_height;
    /**
     * The duration and the size are both long values, and the unit of the duration is not fixed
     * here.
     */
    private long duration;
    private long size;

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public void setCover_width(int cover_width) {
        this.cover_width = cover_width;
    }

    public void setCover_height(int cover_height) {
        this.cover_height = cover_height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
