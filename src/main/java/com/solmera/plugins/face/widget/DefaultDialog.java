/*
 * Alert dialog with a fluent builder that configures a single dialog instance as each setter runs.
 */
package com.solmera.plugins.face.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框：标题、内容和一个按钮
 */
public class DefaultDialog extends AlertDialog {

    public DefaultDialog(Context context) {
        super(context);
    }

    /**
     * Unlike AlertDialog.Builder, each setting applies at once to the dialog made in the
     * constructor. create returns that same object each time it is called, not a fresh dialog.
     */
    public static class Builder {
        private final DefaultDialog dialog;

        public Builder(Context context) {
            dialog = new DefaultDialog(context);
        }

        public Builder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public DefaultDialog create() {
            return dialog;
        }
    }
}
