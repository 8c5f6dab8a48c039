/*
 * Contract for a process module acting on typed arguments during a bootstrap step.
 */
package com.sollavo.im.sdk.facotory.step;

import com.sollavo.im.sdk.facotory.step.init.BootstrapModule;

public interface IRXProcessModule<T> {

    void doAction(T args, BootstrapModule step);

}
