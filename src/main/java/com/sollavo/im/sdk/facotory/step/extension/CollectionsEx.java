/*
 * Manages message favourites on the server: adding, removing, listing, and fetching details of
 * collected messages. Each method runs the same guards in order: the engine argument check, a
 * route lookup through the host SessionModuleEx, and a usability check of that route. It then
 * sends the request with buildHeadersV2 headers to the host URL captured by the base class. Id
 * lists travel as a JSON object holding one "msgids" array, and results go only to the caller's
 * callback, with no local caching.
 */
package com.sollavo.im.sdk.facotory.step.extension;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.config.RXIMDefaultConfig;
import com.sollavo.im.sdk.facotory.step.AbsProcessModule;
import com.sollavo.im.sdk.facotory.step.IModuleEx;
import com.sollavo.im.sdk.facotory.step.SessionModuleEx;
import com.sollavo.im.sdk.utils.net.AbsRequestCallback;
import com.sollavo.im.sdk.utils.net.ResponseCallback;
import com.sollavo.im.sdk.utils.net.entity.CollectionInfoResponseEntity;
import com.sollavo.im.sdk.utils.net.entity.CollectionsResponseEntity;
import com.sollavo.im.sdk.utils.net.entity.SimpleResponseEntity;

import java.util.List;

public class CollectionsEx extends AbsModuleInnerEx{
    /**
     * Typed view of the host module, needed for switchWithUrl and checkoutUrlCanUse.
     */
    private SessionModuleEx mSessionModuleEx;

    public CollectionsEx(IModuleEx moduleEx){
        super(moduleEx);
        // Throws ClassCastException here when the module passed in is not a SessionModuleEx.
        this.mSessionModuleEx = getExactModuleEx();
    }

    /**
     * 消息收藏
     * @param msg_ids  消息ids
     * @param callback 回调
     * 服务器返回之后 不会作其他本地缓存操作.
     */
    public void addCollection(List<String> msg_ids, final ResponseCallback.OnCallback<SimpleResponseEntity> callback) {
        // Every early return in this method leaves callback uncalled, so a caller waiting on it
        // gets no reply when arguments, route or ids are missing.
        if(!RXIMEngine.getInstance().checkNecessaryArgs()){ return; }
        final String url= this.mArgs.getHostUrl(); //主站地址
        String interfacePath = mSessionModuleEx.switchWithUrl(RXIMDefaultConfig.RequestRouteDic.ADD_COLLECTION);
        // The route is checked before the id list, so an unusable route ends the call even when
        // the list is valid.
        if(!mSessionModuleEx.checkoutUrlCanUse(interfacePath)){ return; }
        //check
        if(msg_ids!=null && !msg_ids.isEmpty()){
            JsonArray idAttrs = new JsonArray();
            for (String t :msg_ids) {
                idAttrs.add(t);
            }
            // For ids "a" and "b" the body becomes {"msgids":["a","b"]}; duplicates and order are
            // kept exactly as the list holds them.
            JsonObject rootDict = new JsonObject();
            rootDict.add("msgids",idAttrs);
            mRequestClient.post(url + interfacePath, AbsProcessModule.buildHeadersV2(mArgs), rootDict.toString(),
                    new AbsRequestCallback<SimpleResponseEntity>() {
                        @Override
                        protected void onSuccess(SimpleResponseEntity response) {
                            if(callback!=null){
                                // A null parsed response is reported as a success with code 0 and
                                // a null entity.
                                callback.onSuccess(response==null?0:response.getCode(),response);
                            }
                        }

                        @Override
                        protected void onFailure(int code, String errorMsg) {
                            if(callback!=null){
                                // The throwable only wraps the error text; the code and message
                                // themselves are passed through as received.
                                callback.onFailure(code,errorMsg,new IllegalAccessException(errorMsg));
                            }
                        }
                    }
            );
        }
    }


    /**
     * 取消收藏
     * @param msg_ids  消息ids
     * @param callback 回调
     */
    public void deleteCollections(List<String> msg_ids, final ResponseCallback.OnCallback<SimpleResponseEntity> callback) {
        // Uses the same guards and the same payload shape as addCollection; only the route
        // constant differs.
        if(!RXIMEngine.getInstance().checkNecessaryArgs()){ return; }
        final String url= this.mArgs.getHostUrl(); //主站地址
        String interfacePath = mSessionModuleEx.switchWithUrl(RXIMDefaultConfig.RequestRouteDic.DELETE_COLLECTION);
        if(!mSessionModuleEx.checkoutUrlCanUse(interfacePath)){ return; }
        //check
        if(msg_ids!=null && !msg_ids.isEmpty()){
            JsonArray idAttrs = new JsonArray();
            for (String t :msg_ids) {
                idAttrs.add(t);
            }
            JsonObject rootDict = new JsonObject();
            rootDict.add("msgids",idAttrs);
            mRequestClient.post(url + interfacePath, AbsProcessModule.buildHeadersV2(mArgs), rootDict.toString(),
                    new AbsRequestCallback<SimpleResponseEntity>() {
                        @Override
                        protected void onSuccess(SimpleResponseEntity response) {
                            if(callback!=null){
                                callback.onSuccess(response==null?0:response.getCode(),response);
                            }
                        }

                        @Override
                        protected void onFailure(int code, String errorMsg) {
                            if(callback!=null){
                                callback.onFailure(code,errorMsg,new IllegalAccessException(errorMsg));
                            }
                        }
                    });
        }
    }

    /**
     * @param callback
     * 获取收藏列表
     */
    public void fetchCollectionsList( final ResponseCallback.OnCallback<CollectionsResponseEntity> callback){
        // Has no ids to validate, so once the guards pass it always issues the request.
        if(!RXIMEngine.getInstance().checkNecessaryArgs()){ return; }
        final String url= this.mArgs.getHostUrl(); //主站地址
        String interfacePath = mSessionModuleEx.switchWithUrl(RXIMDefaultConfig.RequestRouteDic.FETCH_COLLECTIONS_LIST);
        if(!mSessionModuleEx.checkoutUrlCanUse(interfacePath)){ return; }
        // A GET with headers only; no body is sent.
        mRequestClient.get(url + interfacePath, AbsProcessModule.buildHeadersV2(mArgs),
                new AbsRequestCallback<CollectionsResponseEntity>() {
                    @Override
                    protected void onSuccess(CollectionsResponseEntity response) {
                        if (callback != null) {
                            // As in the other methods, a null response is reported as code 0
                            // rather than as a failure.
                            callback.onSuccess(response == null ? 0 : response.getCode(),response);
                        }
                    }

                    @Override
                    protected void onFailure(int code, String errorMsg) {
                        if(callback!=null){
                            callback.onFailure(code,errorMsg,new IllegalAccessException(errorMsg));
                        }
                    }
                });
    }

    /**
     * 获取收藏条目信息
     * @param msgID_List 收藏信息
     * @param callback
     */
    public void fetchCollectionItemInfo( List<String> msgID_List,final ResponseCallback.OnCallback<CollectionInfoResponseEntity> callback){
        // Sends the same {"msgids":[...]} POST body as the add and delete calls and expects
        // per-item details back as a CollectionInfoResponseEntity.
        if(!RXIMEngine.getInstance().checkNecessaryArgs()){ return; }
        final String url= this.mArgs.getHostUrl(); //主站地址
        String interfacePath = mSessionModuleEx.switchWithUrl(RXIMDefaultConfig.RequestRouteDic.FETCH_COLLECTION_ITEMS_INFO);
        if(!mSessionModuleEx.checkoutUrlCanUse(interfacePath)){ return; }

        // No request is made and no callback fires when the list is null or empty.
        if(msgID_List!=null && !msgID_List.isEmpty()){
            JsonArray idAttrs = new JsonArray();
            for (String t :msgID_List) {
                idAttrs.add(t);
            }
            JsonObject rootDict = new JsonObject();
            rootDict.add("msgids",idAttrs);
            mRequestClient.post(url + interfacePath, AbsProcessModule.buildHeadersV2(mArgs),
                    rootDict.toString(),
                    new AbsRequestCallback<CollectionInfoResponseEntity>() {
                        @Override
                        protected void onSuccess(CollectionInfoResponseEntity response) {
                            if (callback != null) {
                                callback.onSuccess(response == null ? 0 : response.getCode(),response);
                            }
                        }

                        @Override
                        protected void onFailure(int code, String errorMsg) {
                            if(callback!=null){
                                // The failure path matches the other methods: the error text is
                                // wrapped in an exception, and the code and message are passed on
                                // unchanged.
                                callback.onFailure(code,errorMsg,new IllegalAccessException(errorMsg));
                            }
                        }
                    });
        }
    }
}
