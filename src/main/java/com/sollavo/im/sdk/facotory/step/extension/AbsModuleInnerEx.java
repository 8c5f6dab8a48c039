/*
 * Base for feature extensions that run on top of a host module. The constructor reads the login
 * arguments, the Gson instance and the request client from the IModuleEx once and stores the
 * references for subclasses to use.
 */
package com.sollavo.im.sdk.facotory.step.extension;

import com.google.gson.Gson;
import com.sollavo.im.sdk.config.RXLoginNecessaryArgs;
import com.sollavo.im.sdk.facotory.step.IModuleEx;
import com.sollavo.im.sdk.utils.net.RequestClient;

/**
 * 所有需要在 sessionModule 内调用的新功能模块
 * 均需要持有 sessionModule
 */
public abstract class AbsModuleInnerEx {

    protected IModuleEx moduleEx;
    protected RXLoginNecessaryArgs mArgs;
    protected Gson gson;
    protected RequestClient mRequestClient;

    public AbsModuleInnerEx(IModuleEx moduleEx){
        this.moduleEx = moduleEx;
        this.mArgs =  this.moduleEx.getNecessaryArgs();
        this.gson = this.moduleEx.getCurrentJSONer();
        this.mRequestClient = this.moduleEx.getCurrentRequestClient();
    }


    /**
     * Unchecked cast: the real type check is made where the result is assigned, so assigning it to
     * a type the module is not throws ClassCastException at that call site.
     */
    protected <T extends IModuleEx> T getExactModuleEx(){
        return (T) moduleEx;
    }



}
