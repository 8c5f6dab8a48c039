/*
 * Holds the content of a combined forward, made of a conversation id and a list of nested
 * messages. The list and every field of the nested messages have setters only, so within this
 * class they can be filled in but only the conversation id can be read back.
 */
package com.sollavo.im.sdk.components.trans.entity.message;

import java.util.List;

/**
 * Content of a combined forward: the conversation and the messages forwarded.
 */
public class ForwardMoreMessageEntity extends AbsMessageEntity {
    private String conversation_id;
    /**
     * The list is stored by reference as it is passed in, and no getter exposes it.
     */
    private List<CombineMessage> combine;

    public String getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(String conversation_id) {
        this.conversation_id = conversation_id;
    }

    public void setCombine(List<CombineMessage> combine) {
        this.combine = combine;
    }

    /**
     * One forwarded message inside a combined forward. All six of its fields are write-only
     * through setters and start at null or 0 until set.
     */
    public static class CombineMessage {
        private String content;
        private long milli_ts;
        private String msg_id;
        private String sender;
        private int type;
        private int sub_type;

        public void setContent(String content) {
            this.content = content;
        }

        public void setMilli_ts(long milli_ts) {
            this.milli_ts = milli_ts;
        }

        public void setMsg_id(String msg_id) {
            this.msg_id = msg_id;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setSub_type(int sub_type) {
            this.sub_type = sub_type;
        }
    }
}
