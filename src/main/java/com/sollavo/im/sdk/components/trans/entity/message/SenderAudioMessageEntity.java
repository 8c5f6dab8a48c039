/*
 * Carries an outgoing voice message either as a local file path or as a ready VoiceMessageEntity.
 * Each constructor sets one field and leaves the other null, so callers must check which one is
 * present.
 */
package com.sollavo.im.sdk.components.trans.entity.message;

public class SenderAudioMessageEntity implements ISenderMessageEntity {
    private VoiceMessageEntity voiceMessageEntity;
    private String localPath;

    public SenderAudioMessageEntity(String localPath) {
        this.localPath = localPath;
    }

    public SenderAudioMessageEntity(VoiceMessageEntity voiceMessageEntity) {
        this.voiceMessageEntity = voiceMessageEntity;
    }

    public VoiceMessageEntity getVoiceMessageEntity() {
        return voiceMessageEntity;
    }

    public String getLocalPath() {
        return localPath;
    }
}
