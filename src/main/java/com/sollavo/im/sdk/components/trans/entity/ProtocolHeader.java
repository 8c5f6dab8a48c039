/*
 * Mutable, serializable bean for the fields of a protocol header: version, message type, command
 * id and stack, flag, sequence id, and payload and header lengths. Each getter and setter reads or
 * writes one field with no checks, and toString renders them on one line.
 */
package com.sollavo.im.sdk.components.trans.entity;

import java.io.Serializable;

public class ProtocolHeader implements Serializable {
    /**
     * Java serialization compares this id on read; changing it makes instances written with the
     * old id fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private int version;
    private int messageType;
    /**
     * commandID and seqID are long while the other numeric fields are int.
     */
    private long commandID;
    private int commandStack;
    private int flag;
    private long seqID;
    /**
     * payloadLength and headerLength are stored as given; nothing here checks that they are
     * non-negative or consistent.
     */
    private int payloadLength;
    private int headerLength;
    private char magic;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public long getCommandID() {
        return commandID;
    }

    public void setCommandID(long commandID) {
        this.commandID = commandID;
    }

    public int getCommandStack() {
        return commandStack;
    }

    public void setCommandStack(int commandStack) {
        this.commandStack = commandStack;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public long getSeqID() {
        return seqID;
    }

    public void setSeqID(long seqID) {
        this.seqID = seqID;
    }

    public int getPayloadLength() {
        return payloadLength;
    }

    public void setPayloadLength(int payloadLength) {
        this.payloadLength = payloadLength;
    }

    public int getHeaderLength() {
        return headerLength;
    }

    public void setHeaderLength(int headerLength) {
        this.headerLength = headerLength;
    }

    @Override
    public String toString() {
        return "ProtocolHeader{" +
                "version=" + version +
                ", messageType=" + messageType +
                ", commandID=" + commandID +
                ", commandStack=" + commandStack +
                ", flag=" + flag +
                ", seqID=" + seqID +
                ", payloadLength=" + payloadLength +
                ", headerLength=" + headerLength +
                '}';
    }
}
