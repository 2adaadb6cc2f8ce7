/*
 * Builds two AlertDialog-based dialogs and shows each through CommonDialogFragment under the same
 * tag: a message with OK and Cancel, and an interval editor with start, end and duration fields.
 * In the interval dialog, a tap on the start or end field is handed to a caller listener along
 * with an IDialogSetResult that writes all three fields back. OK reports the start/end pair and
 * the duration text. The interval views are also published through a static holder that each build
 * replaces, and the caller is told right after it is set.
 */
package com.miterex.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miterex.zjc.utdts.R;

/**
 * 常用对话框: 提示确认框, 时间段(开始、结束、持续时间)对话框
 */
public class DialogFragmentHelper {
    /**
     * Fragment tag shared by both dialogs.
     */
    private static final String TAG = "DialogFragmentHelper";
    /**
     * Views of the most recently built interval dialog; null until the first one is built, then
     * overwritten by each later build.
     */
    private static ViewHolder sViewHolder;

    /** 时间段对话框的视图 */
    public static class ViewHolder {
        public EditText minEditText;
        public EditText maxEditText;
        public TextView tvContinued;
    }

    /**
     * Valid from IDialogViewHolderListener.onViewHolderCreated onward; returns null before any
     * interval dialog has been built.
     */
    public static ViewHolder getViewHolder() {
        return sViewHolder;
    }

    /** 提示框: 确定时回调 which */
    public static void showConfirmDialog(FragmentManager fragmentManager, final String message,
                                         final IDialogResultListener<Integer> listener, boolean cancelable,
                                         CommonDialogFragment.OnDialogCancelListener cancelListener) {
        // The AlertDialog is built only when the fragment creates its dialog, not when this method
        // runs. The Cancel button only dismisses, so cancelListener hears only of cancels such as
        // a back press, and those happen only when cancelable is true.
        CommonDialogFragment fragment = CommonDialogFragment.newInstance(new CommonDialogFragment.OnCallDialog() {
            @Override
            public Dialog getDialog(Context context) {
                return new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    // which is the positive-button constant; the message is
                                    // returned as the text argument.
                                    listener.onDataResult(which, message);
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .create();
            }
        }, cancelable, cancelListener);
        fragment.show(fragmentManager, TAG);
    }

    /**
     * 时间段对话框: 开始时间为 startTime, 结束时间和持续时间为 "-", 直到 IDialogSetResult 写回;
     * 点开始/结束时间交给 startListener/endListener, 确定时回调 {开始, 结束} 和持续时间
     */
    public static void showIntervalTime(FragmentManager fragmentManager, final String title,
                                        final String startTime,
                                        final IDialogResultListener<String[]> resultListener,
                                        final IDialogStartTimeListener startListener,
                                        final IDialogEndTimeListener endListener,
                                        final IDialogViewHolderListener viewHolderListener,
                                        boolean cancelable) {
        // No cancel listener is passed, so cancelling this dialog reports nothing to the caller.
        CommonDialogFragment fragment = CommonDialogFragment.newInstance(new CommonDialogFragment.OnCallDialog() {
            @Override
            public Dialog getDialog(Context context) {
                // Inflated with a null parent because setView attaches the view to the dialog
                // later.
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_interval_time, null);
                final ViewHolder holder = new ViewHolder();
                holder.minEditText = view.findViewById(R.id.minEditText);
                holder.maxEditText = view.findViewById(R.id.maxEditText);
                holder.tvContinued = view.findViewById(R.id.tvContinued);
                holder.minEditText.setText(startTime);
                // End and duration show "-" until a listener writes real values through setResult.
                holder.maxEditText.setText("-");
                holder.tvContinued.setText("-");
                // Writes into this build's holder only, so a listener keeps updating the views of
                // the dialog it was given.
                final IDialogSetResult setResult = new IDialogSetResult() {
                    @Override
                    public void setThreeValue(String start, String end, String continued) {
                        holder.minEditText.setText(start);
                        holder.maxEditText.setText(end);
                        holder.tvContinued.setText(continued);
                    }
                };
                holder.minEditText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the field's current text. The listener may pick a new time and
                        // call setThreeValue to update all three fields. startListener is used
                        // without a null check, so it must be non-null.
                        startListener.onStartResult(holder.minEditText.getText().toString(), setResult);
                    }
                });
                holder.maxEditText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same contract as the start field; endListener must be non-null.
                        endListener.onEndResult(holder.maxEditText.getText().toString(), setResult);
                    }
                });
                // Published before the callback so that onViewHolderCreated can read the new views
                // through getViewHolder.
                sViewHolder = holder;
                // Called without a null check, so viewHolderListener must be non-null.
                viewHolderListener.onViewHolderCreated();
                return new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setView(view)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reads the texts at the moment OK is tapped, e.g. {"08:00", "-"}
                                // if the end was never set; the duration goes out as the
                                // CharSequence argument, and resultListener must be non-null.
                                resultListener.onDataResult(new String[]{holder.minEditText.getText().toString(),
                                        holder.maxEditText.getText().toString()}, holder.tvContinued.getText());
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .create();
            }
        }, cancelable, null);
        fragment.show(fragmentManager, TAG);
    }
}
