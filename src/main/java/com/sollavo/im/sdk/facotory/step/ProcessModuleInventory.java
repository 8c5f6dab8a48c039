/*
 * Maps each process stage to its module class so that a module can be built from the enum
 * constant; the constructor accepts only AbsProcessModule subclasses.
 */
package com.sollavo.im.sdk.facotory.step;

import com.sollavo.im.sdk.config.IRXModuleArgsMarker;
import com.sollavo.im.sdk.facotory.step.init.BootstrapModule;

public enum ProcessModuleInventory {

    BOOT(BootstrapModule.class),
    CONVERSATION(ConversationModule.class),
    SESSION(SessionModule.class),
    HISTORY(HistoryModule.class),
    Tools(ToolsModule.class),
    QUIT(QuitModule.class);

    private Class<?> clazz;

    ProcessModuleInventory(Class<? extends AbsProcessModule<? extends IRXModuleArgsMarker>> cls) {
        clazz = cls;
    }

    public <T extends IRXProcessModule<IRXModuleArgsMarker>> T createClass() {
        try {
            // Reflection calls the no-arg constructor; on an access or instantiation error the
            // stack trace is printed and null is returned.
            T t = (T) clazz.newInstance();
            return t;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }
}
