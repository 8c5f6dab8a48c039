/*
 * Carries an outgoing video either as a local path or as a ready VideoMessageEntity. Each
 * constructor fills one field and leaves the other null, so consumers must test which is set.
 */
package com.sollavo.im.sdk.components.trans.entity.message;

public class SenderVideoMessageEntity implements ISenderMessageEntity {
    private VideoMessageEntity videoMessageEntity;
    private String localPath;

    public SenderVideoMessageEntity(String localPath) {

        this.localPath = localPath;
    }

    public SenderVideoMessageEntity(VideoMessageEntity videoMessageEntity) {
        this.videoMessageEntity = videoMessageEntity;
    }

    public VideoMessageEntity getVideoMessageEntity() {
        return videoMessageEntity;
    }

    public String getLocalPath() {
        return localPath;
    }
}
