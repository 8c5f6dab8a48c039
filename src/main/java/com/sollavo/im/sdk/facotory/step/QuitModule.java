/*
 * Shuts the session down when its step runs: the engine's connection is destroyed first, then the
 * immediate-message dispatcher is cleared.
 */
package com.sollavo.im.sdk.facotory.step;

import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.components.trans.handler.connect.ReceiveImmediateMsgDispatcher;
import com.sollavo.im.sdk.config.IRXModuleArgsMarker;
import com.sollavo.im.sdk.facotory.step.init.BootstrapModule;

public class QuitModule extends AbsProcessModule<IRXModuleArgsMarker> {

    @Override
    public void doAction(IRXModuleArgsMarker moduleArgsMarker, BootstrapModule step) {
        RXIMEngine.getInstance().destroyConnection();
        ReceiveImmediateMsgDispatcher.clearAll();
    }
}
