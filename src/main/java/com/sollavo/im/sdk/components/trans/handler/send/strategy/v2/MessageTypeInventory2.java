/*
 * Wraps each protobuf MessageType2 value in an SDK-side constant and offers three reverse lookups:
 * from a proto enum, from a wire number, or from a proto enum plus an additional subtype value.
 * Every lookup scans values() in declaration order and returns the first match. When nothing
 * matches it returns UNRECOGNIZED, so callers never receive null. Every constant here uses the
 * one-argument constructor, so customMessageTypeValue is 0 for all of them.
 */
package com.sollavo.im.sdk.components.trans.handler.send.strategy.v2;

import com.sollavo.im.proto.ServerClientControl;

public enum MessageTypeInventory2 {

    TIP(ServerClientControl.MessageType2.Tips),

    TEXT(ServerClientControl.MessageType2.Text),

    FACE(ServerClientControl.MessageType2.Face),

    PIC(ServerClientControl.MessageType2.Image),

    AUDIO(ServerClientControl.MessageType2.Audio),

    POSITION(ServerClientControl.MessageType2.Position),

    FILE(ServerClientControl.MessageType2.File),

    VIDEO(ServerClientControl.MessageType2.Video),

    REPLY(ServerClientControl.MessageType2.Reply),

    COMBINE_TRANSMIT(ServerClientControl.MessageType2.CombineTransmit),

    CUSTOM(ServerClientControl.MessageType2.CPCustom),

    SYS_MSG_READ(ServerClientControl.MessageType2.SysMsgRead),

    SYS_MSG_REVOKE(ServerClientControl.MessageType2.SysMsgRevoke),

    SYS_MSG_SNAP(ServerClientControl.MessageType2.SysMsgSnapchat),

    SYS_MSG_DELETE(ServerClientControl.MessageType2.SysMsgDelete),

    SYS_SESSION_DELETE(ServerClientControl.MessageType2.SysConvDelete),

    SYS_MSG_URGENT(ServerClientControl.MessageType2.SysMsgUrgent),

    SYS_MSG_UPDATE(ServerClientControl.MessageType2.SysMsgUpdate),

    /**
     * Besides mirroring the proto sentinel, this constant is the fallback result of every lookup
     * below.
     */
    UNRECOGNIZED(ServerClientControl.MessageType2.UNRECOGNIZED);


    private ServerClientControl.MessageType2 type;

    /**
     * Subtype compared by findSubType. It stays 0 unless the two-argument constructor is used.
     */
    private int customMessageTypeValue;

    MessageTypeInventory2(ServerClientControl.MessageType2 type) {
        this.type = type;
    }

    /**
     * Chains to the one-argument constructor so type is assigned before the subtype is stored.
     */
    MessageTypeInventory2(ServerClientControl.MessageType2 type, int customMessageTypeValue) {
        this(type);
        this.customMessageTypeValue = customMessageTypeValue;
    }

    public ServerClientControl.MessageType2 getType() {
        return type;
    }

    /**
     * Reads the number from the proto value. On UNRECOGNIZED this calls getNumber() on the
     * protobuf sentinel, which generated protobuf enums reject with IllegalArgumentException.
     */
    public int getTypeNumber() {
        return type.getNumber();
    }

    public int getAdditionalType() {
        return this.customMessageTypeValue;
    }

    /**
     * Identity comparison works because proto enum values are singletons. A null argument
     * short-circuits to UNRECOGNIZED before the scan.
     */
    public static MessageTypeInventory2 findType(ServerClientControl.MessageType2 type) {

        if (null == type) return MessageTypeInventory2.UNRECOGNIZED;

        for (MessageTypeInventory2 messageTypeInventory2 : values()) {
            if (messageTypeInventory2.getType() == type) {
                return messageTypeInventory2;
            }
        }

        return MessageTypeInventory2.UNRECOGNIZED;
    }

    /**
     * Matches by wire number, so the number of MessageType2.Text returns TEXT. Numbers with no
     * constant, including negatives, fall through to UNRECOGNIZED.
     */
    public static MessageTypeInventory2 findType(int typeValue) {

        for (MessageTypeInventory2 messageTypeInventory2 : values()) {
            // the UNRECOGNIZED proto value has no number to compare
            if (messageTypeInventory2 != MessageTypeInventory2.UNRECOGNIZED
                    && messageTypeInventory2.getType().getNumber() == typeValue) {
                return messageTypeInventory2;
            }
        }

        return MessageTypeInventory2.UNRECOGNIZED;
    }

    /**
     * Both the proto type and the additional value must match. A negative additionalType returns
     * UNRECOGNIZED at once. Because every constant carries additional value 0, only 0 can find a
     * real constant: (Image, 0) gives PIC while (Image, 3) gives UNRECOGNIZED. A null type is not
     * rejected up front; it simply matches no constant.
     */
    public static MessageTypeInventory2 findSubType(ServerClientControl.MessageType2 type, int additionalType) {

        if (0 > additionalType) return MessageTypeInventory2.UNRECOGNIZED;

        for (MessageTypeInventory2 messageTypeInventory2 : values()) {
            if (messageTypeInventory2.getType() == type && additionalType == messageTypeInventory2.getAdditionalType()) {
                return messageTypeInventory2;
            }
        }

        return MessageTypeInventory2.UNRECOGNIZED;
    }
}
