/*
 * Creates the local database, named by the engine for these arguments, at the arguments' version
 * code. It then reports IM_INIT_DB_SUCCESS to the connect observer when one is set.
 */
package com.sollavo.im.sdk.facotory.step.init;

import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.components.core.db.action.RXDBQuickGuide;
import com.sollavo.im.sdk.config.RXIMStatusMapper;
import com.sollavo.im.sdk.config.RXLoginNecessaryArgs;

public class DBInitBootstrapModule extends BootstrapModule {
    /**
     * The next-chain argument is ignored and nothing is forwarded. BootstrapModule calls this step
     * before the login step, so it is issued before any login request.
     */
    @Override
    public void doAction(RXLoginNecessaryArgs args, BootstrapModule module) {
        //本地数据库表初始化
        String dbFileName = RXIMEngine
                .getInstance()
                        .getCurrentDBName(args);
        RXDBQuickGuide.getInstance(args.getContext())
                .createDB(dbFileName,args.getVersionCode());
        if (observer != null ) {
            observer.onLoginResult(RXIMStatusMapper.IM_INIT_DB_SUCCESS,null);
        }
    }
}
