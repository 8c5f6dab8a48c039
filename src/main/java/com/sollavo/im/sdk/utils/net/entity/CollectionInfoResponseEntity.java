package com.sollavo.im.sdk.utils.net.entity;

import com.sollavo.im.sdk.utils.net.BaseResponse;

import java.util.List;

/**
 * The details of collected messages. Gson fills fields by their exact snake_case names in data.
 */
public class CollectionInfoResponseEntity extends BaseResponse<CollectionInfoResponseEntity> {

    /**
     * 收藏的消息
     */
    private List<CollectedMessage> messages;

    public List<CollectedMessage> getMessages() {
        return messages;
    }

    public static class CollectedMessage {
        private String msg_id;
        private String sender;
        private String content;

        public String getMsg_id() {
            return msg_id;
        }

        public String getSender() {
            return sender;
        }

        public String getContent() {
            return content;
        }
    }
}
