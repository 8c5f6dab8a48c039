package com.sollavo.im.sdk.utils.net.entity;

import com.sollavo.im.sdk.utils.net.BaseResponse;

import java.util.List;

/**
 * The collection list of the user. Gson fills fields by their exact names in data.
 */
public class CollectionsResponseEntity extends BaseResponse<CollectionsResponseEntity> {

    /**
     * 收藏的消息id
     */
    private List<String> msgids;

    public List<String> getMsgids() {
        return msgids;
    }
}
