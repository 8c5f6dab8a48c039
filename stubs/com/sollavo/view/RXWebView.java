package com.sollavo.view;

import android.app.Activity;

import com.sollavo.openapi.IRXView;

/**
 * Stand-in for the account SDK's web page screen (not the real SDK): a dialog that names the page
 * and can be closed; the close listener hears each close.
 */
public class RXWebView extends RXDialogView {
    public interface OnCloseListener {
        void onClosed(IRXView view);
    }

    private OnCloseListener closeListener;

    public RXWebView(Activity activity, String title, String url) {
        super(activity, title, url);
    }

    public void setWebViewCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    @Override
    protected void onClosed() {
        if (closeListener != null) {
            closeListener.onClosed(this);
        }
    }
}
