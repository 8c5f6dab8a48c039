/*
 * Sends conversation-related POST requests to the server and hands each outcome to a callback
 * supplied by the caller. Each public method runs the engine's required-argument check first. It
 * then builds the address from the host URL plus the route that switchWithUrl returns, serializes
 * the request object with gson, and posts it through requestClient with buildHeadersV2 headers. An
 * anonymous AbsRequestCallback turns the typed response into OnCallback calls, and doAction does
 * nothing here.
 */
package com.sollavo.im.sdk.facotory.step;

import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.components.trans.entity.request.ConversationMemberInfoSetting;
import com.sollavo.im.sdk.components.trans.entity.request.ConversationUpdateSetting;
import com.sollavo.im.sdk.config.IRXModuleArgsMarker;
import com.sollavo.im.sdk.config.RXIMDefaultConfig;
import com.sollavo.im.sdk.facotory.step.init.BootstrapModule;
import com.sollavo.im.sdk.utils.net.AbsRequestCallback;
import com.sollavo.im.sdk.utils.net.ResponseCallback;
import com.sollavo.im.sdk.utils.net.entity.SimpleResponseEntity;

/**
 * 本类功能作为session相关网络请求的专用类
 * 网络请求实例创建以及实现均实现于此类内
 */
public class SessionModuleCore extends AbsMessageProcessModule<IRXModuleArgsMarker> {

    /**
     * If the engine check fails, the method returns without invoking callback, so the caller gets
     * no signal at all.
     */
    public void updateConversationInfo(String conversation_id, ConversationUpdateSetting entity, ResponseCallback.OnCallback<SimpleResponseEntity> callback) {
        //校验参数合法性
        if (!RXIMEngine.getInstance().checkNecessaryArgs()) return;
        final String url = this.mArgs.getHostUrl(); //主站地址
        // A null entity is replaced by an empty one so the request still carries the conversation
        // id; an entity passed in by the caller is modified in place by the setter below.
        if (entity == null) {
            entity = new ConversationUpdateSetting();
        }
        entity.setConversation_id(conversation_id);
        requestClient.post(url + this.switchWithUrl(RXIMDefaultConfig.RequestRouteDic.UPDATE_CONVERSATION), buildHeadersV2(mArgs),
                gson.toJson(entity),
                new AbsRequestCallback<SimpleResponseEntity>() {
                    @Override
                    protected void onSuccess(SimpleResponseEntity response) {
                        if (callback != null) {
                            // A null parsed response is reported as a success with code 0 and a
                            // null entity, not as a failure.
                            callback.onSuccess(response == null ? 0 : response.getCode(),response);
                        }
                    }

                    @Override
                    protected void onFailure(int code, String errorMsg) {
                        if (callback != null) {
                            // The exception only carries the error text into the throwable
                            // parameter; code and message are passed through unchanged.
                            callback.onFailure(code, errorMsg, new IllegalAccessException(errorMsg));
                        }
                    }
                });
    }

    public void updateUserInfoInConversation(ConversationMemberInfoSetting setting, final ResponseCallback.OnCallback<SimpleResponseEntity> callback) {
        if (!RXIMEngine.getInstance().checkNecessaryArgs()) {
            return;
        }
        // Unlike updateConversationInfo, a null setting is not replaced: the call ends silently
        // and callback is never invoked.
        if(setting==null){
            return;
        }
        final String url = this.mArgs.getHostUrl();
        requestClient.post(url + this.switchWithUrl(RXIMDefaultConfig.RequestRouteDic.UPDATE_INFO_IN_CONVERSATION), buildHeadersV2(mArgs),
                gson.toJson(setting), new AbsRequestCallback<SimpleResponseEntity>() {
                    @Override
                    protected void onSuccess(SimpleResponseEntity response) {
                        if (callback != null) {
                            callback.onSuccess(response == null ? 0 : response.getCode(), response);
                        }
                    }

                    @Override
                    protected void onFailure(int code, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(code, errorMsg, new IllegalAccessException(errorMsg));
                        }
                    }
                });
    }

    /**
     * Empty, so this module takes no action when the bootstrap step runs it.
     */
    @Override
    public void doAction(IRXModuleArgsMarker args, BootstrapModule factory) {

    }
}
