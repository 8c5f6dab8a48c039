/*
 * Single-method listener notified when a progress operation is cancelled.
 */
package com.sollavo.im.sdk.components.startup.easy.interfaces.callback;

public interface ProgressCancelListener {
    public void onCancelProgress();
}
