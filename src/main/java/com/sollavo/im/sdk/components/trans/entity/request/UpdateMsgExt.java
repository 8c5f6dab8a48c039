/*
 * Request entity that updates extension data on a batch of messages in one conversation: it
 * carries the conversation id, a client type, two extension values and a list of message samples.
 * Here ext and ims_ext are plain strings, not the string maps used by the conversation settings
 * beans, so the caller must already have encoded any structure.
 */
package com.sollavo.im.sdk.components.trans.entity.request;

import java.util.List;

public class UpdateMsgExt implements IRequestEntityMarker {
    private String conversation_id;
    private String ext;
    private String ims_ext;
    private int client_type;
    private List<MessageSample> msgs;

    public int getClient_type() {
        return client_type;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public String getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(String conversation_id) {
        this.conversation_id = conversation_id;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getIms_ext() {
        return ims_ext;
    }

    public void setIms_ext(String ims_ext) {
        this.ims_ext = ims_ext;
    }

    public List<MessageSample> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<MessageSample> msgs) {
        this.msgs = msgs;
    }


    /**
     * Identifies one message by its string id together with an int inbox id; these stay null and 0
     * until set.
     */
    public static class MessageSample {
        private String msg_id;
        private int inbox_id;

        public String getMsg_id() {
            return msg_id;
        }

        public void setMsg_id(String msg_id) {
            this.msg_id = msg_id;
        }

        public int getInbox_id() {
            return inbox_id;
        }

        public void setInbox_id(int inbox_id) {
            this.inbox_id = inbox_id;
        }
    }
}
