/*
 * Carries an outgoing file either as a local path or as a ready FileMessageEntity. Each
 * constructor sets one field and leaves the other null, so readers must check which is present.
 */
package com.sollavo.im.sdk.components.trans.entity.message;

public class SenderFileMessageEntity implements ISenderMessageEntity {
    private FileMessageEntity fileMessageEntity;
    private String localPath;

    public SenderFileMessageEntity(String localPath) {
        this.localPath = localPath;
    }

    public SenderFileMessageEntity(FileMessageEntity fileMessageEntity) {
        this.fileMessageEntity = fileMessageEntity;
    }

    public FileMessageEntity getFileMessageEntity() {
        return fileMessageEntity;
    }

    public String getLocalPath() {
        return localPath;
    }
}
