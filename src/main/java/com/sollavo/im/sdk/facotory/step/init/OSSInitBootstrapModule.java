/*
 * Starts the AliQuickStrategy setup during the login bootstrap and reports its outcome to the
 * inherited observer.
 */
package com.sollavo.im.sdk.facotory.step.init;

import com.sollavo.im.sdk.config.RXIMDefaultConfig;
import com.sollavo.im.sdk.config.RXIMStatusMapper;
import com.sollavo.im.sdk.config.RXLoginNecessaryArgs;
import com.sollavo.im.sdk.utils.file.AliQuickStrategy;

public class OSSInitBootstrapModule extends BootstrapModule {
    @Override
    public void doAction(RXLoginNecessaryArgs args, BootstrapModule bootstrapModule) {

        // The token URL is built by plainly joining the host URL and the OSS_TOKEN constant, so
        // any separator between them must come from one of the two.
        new AliQuickStrategy().initConfig(args.getContext(), args.getHostUrl() + RXIMDefaultConfig.Constant.OSS_TOKEN, new AliQuickStrategy.OSSInitListener() {
            @Override
            public void onProcess(Throwable message) {
                // A null throwable means success; any other value is passed on together with the
                // error status.
                if (message == null) {
                    observer.onLoginResult(RXIMStatusMapper.IM_INIT_OSS_SUCCESS, null);
                } else {
                    observer.onLoginResult(RXIMStatusMapper.IM_INIT_OSS_ERROR, message);
                }
            }
        });
    }
}
