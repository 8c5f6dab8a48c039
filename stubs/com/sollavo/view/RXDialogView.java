package com.sollavo.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavo.openapi.IRXView;

/**
 * Stand-in for the account SDK's screens (not the real SDK): a plain dialog with a title, a text
 * and one button per choice. A press closes the dialog and then runs its choice.
 */
public class RXDialogView implements IRXView {
    private final Dialog dialog;
    private final LinearLayout layout;

    public RXDialogView(Activity activity, String title, String text) {
        dialog = new Dialog(activity);
        dialog.setTitle(title);
        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView body = new TextView(activity);
        body.setText(text);
        layout.addView(body);
        dialog.setContentView(layout);
    }

    public RXDialogView button(String label, Runnable choice) {
        Button button = new Button(layout.getContext());
        button.setText(label);
        button.setOnClickListener(v -> {
            dismiss();
            choice.run();
        });
        layout.addView(button);
        return this;
    }

    @Override
    public void show() {
        dialog.show();
    }

    /** Closes the dialog if it is showing; {@link #onClosed()} runs once per close. */
    @Override
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
            onClosed();
        }
    }

    protected void onClosed() {
    }
}
