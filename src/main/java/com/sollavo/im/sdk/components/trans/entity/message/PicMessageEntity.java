/*
 * Mutable holder of a picture message's two URLs, blurred data, file type, pixel size, orientation
 * and byte size, with a getter and setter for each field. Nothing in the class checks the values
 * or relates them to one another.
 */
package com.sollavo.im.sdk.components.trans.entity.message;

/**
 * Content of a picture message: the uploaded original and thumbnail.
 */
public class PicMessageEntity extends AbsMessageEntity {
    /**
     * The original and the thumbnail have separate URLs, so each of the two must be set on its
     * own.
     */
    private String original_url;
    private String thumbnail_url;
    private String blurred_data;
    private String file_type;
    /**
     * Width and height are stored exactly as given, and a value never set reads as 0.
     */
    private int width;
    private int height;
    /**
     * The orientation is a bare int; nothing here uses it to swap width and height.
     */
    private int orientation;
    /**
     * The byte count is held as a long, and defaults to 0 when never set.
     */
    private long size;

    public String getOriginal_url() {
        return original_url;
    }

    public void setOriginal_url(String original_url) {
        this.original_url = original_url;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public String getBlurred_data() {
        return blurred_data;
    }

    public void setBlurred_data(String blurred_data) {
        this.blurred_data = blurred_data;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
