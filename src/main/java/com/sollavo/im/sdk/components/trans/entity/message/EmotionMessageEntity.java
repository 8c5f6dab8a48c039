/*
 * Bean for an emoticon payload holding a package id, a face id, a face url, a file type string and
 * a size, each with a getter and a setter. The underscore field names match the keys in the sample
 * below. Nothing is checked on set, so any field can be null or empty.
 */
package com.sollavo.im.sdk.components.trans.entity.message;

public class EmotionMessageEntity extends AbsMessageEntity{
    /**
     * package_id : abc
     * face_id : efg
     * face_url : xxx
     * face_file_type : png
     */

    private String package_id;
    private String face_id;
    private String face_url;
    private String face_file_type;

    /**
     * As a primitive long, size reads 0 until set, while the string fields read null.
     */
    private long size;

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public String getFace_id() {
        return face_id;
    }

    public void setFace_id(String face_id) {
        this.face_id = face_id;
    }

    public String getFace_url() {
        return face_url;
    }

    public void setFace_url(String face_url) {
        this.face_url = face_url;
    }

    public String getFace_file_type() {
        return face_file_type;
    }

    public void setFace_file_type(String face_file_type) {
        this.face_file_type = face_file_type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
