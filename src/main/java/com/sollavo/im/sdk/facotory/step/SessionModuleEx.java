/*
 * Forwards the two conversation update calls to a SessionModuleCore it creates itself, adding only
 * a null guard on that instance. It also implements IModuleEx, and CollectionsEx and RTCEx cast
 * their host module to this type to use its route helpers.
 */
package com.sollavo.im.sdk.facotory.step;

import com.sollavo.im.sdk.components.trans.entity.request.ConversationMemberInfoSetting;
import com.sollavo.im.sdk.components.trans.entity.request.ConversationUpdateSetting;
import com.sollavo.im.sdk.config.IRXModuleArgsMarker;
import com.sollavo.im.sdk.facotory.step.init.BootstrapModule;
import com.sollavo.im.sdk.utils.net.ResponseCallback;
import com.sollavo.im.sdk.utils.net.entity.SimpleResponseEntity;

public class SessionModuleEx extends AbsMessageProcessModule<IRXModuleArgsMarker> implements IModuleEx {

    /**
     * Assigned at field initialization, so it is non-null unless reassigned; the null checks below
     * only matter after such a reassignment.
     */
    SessionModuleCore mModuleCore = new SessionModuleCore();

    public void updateConversationInfo(String conversation_id, ConversationUpdateSetting entity, ResponseCallback.OnCallback<SimpleResponseEntity> callback) {
       if(mModuleCore!=null){
           mModuleCore.updateConversationInfo(conversation_id,entity,callback);
       }
    }

    public void updateUserInfoInConversation(ConversationMemberInfoSetting setting, final ResponseCallback.OnCallback<SimpleResponseEntity> callback) {
        if(mModuleCore!=null){
            mModuleCore.updateUserInfoInConversation(setting,callback);
        }
    }


    @Override
    public void doAction(IRXModuleArgsMarker args, BootstrapModule factory) {

    }
}
