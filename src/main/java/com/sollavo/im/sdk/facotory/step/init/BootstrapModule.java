/*
 * Entry step of SDK initialization. It creates the database, login and OSS modules, runs database
 * setup, then starts login. The OSS module is handed to the login step as its next chain, so it
 * runs only after the init response arrives. Each subclass instance shares the connect observer
 * that is captured when it is constructed.
 */
package com.sollavo.im.sdk.facotory.step.init;

import android.util.Log;

import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.components.trans.IRXConnectObserver;
import com.sollavo.im.sdk.config.RXIMDefaultConfig;
import com.sollavo.im.sdk.config.RXLoginNecessaryArgs;
import com.sollavo.im.sdk.facotory.step.AbsProcessModule;

/**
 * 初始化流程的基础层,提供观察者
 */
public class BootstrapModule extends AbsProcessModule<RXLoginNecessaryArgs> {

    /**
     * 此回调应该来自于{@link RXIMEngine},用于给调用方展示关于本次登录的流程
     */
    protected IRXConnectObserver observer;

    public BootstrapModule() {
        // Read from the engine once per instance and may be null, so every report in the
        // subclasses is guarded by a null check.
        this.observer = RXIMEngine.getInstance().getConnectObserver();
    }

    @Override
    public void doAction(RXLoginNecessaryArgs args,BootstrapModule nextChain) {
        Log.i(RXIMDefaultConfig.Constant.TAG, "rxsdk ims init " + args.getVersion());

        BootstrapModule takeSQLiteModule = new DBInitBootstrapModule();
        BootstrapModule takeOSSModule = new OSSInitBootstrapModule();
        BootstrapModule takeLoginModule = new LoginInitBootstrapModule();

        takeSQLiteModule.doAction(args,null);
        takeLoginModule.doAction(args,takeOSSModule);
    }
}
