/*
 * Carries an outgoing picture either as a local path or as a ready PicMessageEntity. Each
 * constructor sets only one of the two, leaving the other null.
 */
package com.sollavo.im.sdk.components.trans.entity.message;

public class SenderPicMessageEntity implements ISenderMessageEntity{
    private PicMessageEntity picInfoEntity;
    private String localPath;

    public SenderPicMessageEntity(String localPath) {
        this.localPath = localPath;
    }

    public SenderPicMessageEntity(PicMessageEntity picInfoEntity) {
        this.picInfoEntity = picInfoEntity;
    }

    public String getLocalPath() {
        return localPath;
    }

    public PicMessageEntity getPicInfoEntity() {
        return picInfoEntity;
    }
}
