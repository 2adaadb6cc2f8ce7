/*
 * Handles a relogin broadcast. When the intent's isRelogin extra is true, it shows a dialog that
 * only its button can close and stops SingleLoginService, which ends its polling. Any other
 * broadcast is only logged.
 */
package com.solmera.plugins.service;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.miterex.zjc.utdts.R;

public class SingleLoginReceiver extends BroadcastReceiver {
    /**
     * 是否重新登录
     */
    private boolean isRelogin;
    /**
     * 弹出框
     */
    private AlertDialog dialog;

    public SingleLoginReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        /**
         * 单点登录
         * onReceive
         */
        Log.i("ok","单点登录_onReceive");
        // A missing extra reads as false, so no dialog is shown and the service keeps running.
        isRelogin = intent.getBooleanExtra("isRelogin", false);
        Log.i("ok","isRelogin:" + isRelogin);
        if (isRelogin) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View alertView = View.inflate(context, R.layout.dialog_sure_button, null);
            builder.setView(alertView);
            builder.setCancelable(false);
            dialog = builder.create();
            dialog.show();

            TextView tvSure = alertView.findViewById(R.id.tvSure);
            // The listener reads the dialog field when clicked, so it always cancels the most
            // recently created dialog.
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            Intent endIntent = new Intent(context, SingleLoginService.class);
            context.stopService(endIntent);
        }
    }
}
