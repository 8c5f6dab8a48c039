/*
 * Mutable holder of a file message's name, remote URL, file type and size, read and written only
 * through its accessors.
 */
package com.sollavo.im.sdk.components.trans.entity.message;

/**
 * Content of a file message.
 */
public class FileMessageEntity extends AbsMessageEntity {
    private String name;
    private String url;
    private String file_type;
    /**
     * The size is held as a long, so files larger than the int range fit.
     */
    private long size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
