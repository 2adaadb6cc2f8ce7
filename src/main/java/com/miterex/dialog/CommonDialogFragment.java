/*
 * Wraps a dialog built by a caller-supplied factory in a support-library DialogFragment, so the
 * fragment manager shows it and keeps it across lifecycle steps. newInstance stores the factory
 * and the cancel listener in fields and sets whether the dialog can be cancelled. onCreateDialog
 * asks the factory for the dialog, and onCancel passes any cancel on to the listener when one is
 * set.
 */
package com.miterex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

/**
 * 显示 OnCallDialog 建的对话框的 DialogFragment; 取消时通知 OnDialogCancelListener
 */
public class CommonDialogFragment extends DialogFragment {
    private OnCallDialog mOnCallDialog;
    private OnDialogCancelListener mCancelListener;

    public interface OnDialogCancelListener {
        void onCancel();
    }

    public interface OnCallDialog {
        Dialog getDialog(Context context);
    }

    public static CommonDialogFragment newInstance(OnCallDialog callDialog, boolean cancelable,
                                                   OnDialogCancelListener cancelListener) {
        CommonDialogFragment fragment = new CommonDialogFragment();
        fragment.setCancelable(cancelable);
        fragment.mOnCallDialog = callDialog;
        fragment.mCancelListener = cancelListener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host activity is passed as the context, so views built by the factory take the
        // activity's theme.
        return mOnCallDialog.getDialog(getActivity());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Super runs first so the base fragment's cancel handling finishes before the listener is
        // told.
        super.onCancel(dialog);
        if (mCancelListener != null) {
            mCancelListener.onCancel();
        }
    }
}
