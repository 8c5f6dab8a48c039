/*
 * Exposes file upload by passing the local absolute path, the target relative path and the
 * listener to a single AliQuickStrategy instance; doAction is empty.
 */
package com.sollavo.im.sdk.facotory.step;

import com.sollavo.im.sdk.config.IRXModuleArgsMarker;
import com.sollavo.im.sdk.facotory.step.init.BootstrapModule;
import com.sollavo.im.sdk.utils.file.AliQuickStrategy;

public class ToolsModule extends AbsProcessModule<IRXModuleArgsMarker>{

    AliQuickStrategy aliQuickStrategy = new AliQuickStrategy();


    /**
     * No argument checks happen here; null paths or a null listener reach uploadFileSync exactly
     * as given, and results come back only through listener.
     */
    public void uploadFile(String absolutePath, String relativePath, AliQuickStrategy.OSSUploadListener listener){
        aliQuickStrategy.uploadFileSync(absolutePath,relativePath,listener);
    }


    @Override
    public void doAction(IRXModuleArgsMarker args, BootstrapModule factory) {

    }
}
