/*
 * Exposes the Android Dialog instance held by an implementer.
 */
package com.sollavo.im.sdk.components.startup.easy.interfaces.callback;

import android.app.Dialog;

public interface IProgressDialog {
    Dialog getDialog();
}
