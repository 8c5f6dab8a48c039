/*
 * Holds a reply message as two nested parts: the reply's own content and type, and a reference to
 * the earlier message it answers. The only thing that can be read back is the reply's content; the
 * reference and the type fields have setters only.
 */
package com.sollavo.im.sdk.components.trans.entity.message;

/**
 * Content of a reply: the reply and the message it refers to.
 */
public class ReplyReferenceMessageEntity extends AbsMessageEntity {
    /**
     * The reference can be set but has no getter.
     */
    private Reference reference;
    private Reply reply;

    public void setReference(Reference reference) {
        this.reference = reference;
    }

    public Reply getReply() {
        return reply;
    }

    public void setReply(Reply reply) {
        this.reply = reply;
    }

    /**
     * The reply's own part, whose content is readable and whose type is write-only.
     */
    public static class Reply {
        private String content;
        private int type;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * The message that is being replied to, described by its content, time, id, type and sender.
     * All five fields can only be set.
     */
    public static class Reference {
        private String content;
        private long milli_ts;
        private String msg_id;
        private int type;
        private String sender;

        public void setContent(String content) {
            this.content = content;
        }

        public void setMilli_ts(long milli_ts) {
            this.milli_ts = milli_ts;
        }

        public void setMsg_id(String msg_id) {
            this.msg_id = msg_id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }
    }
}
