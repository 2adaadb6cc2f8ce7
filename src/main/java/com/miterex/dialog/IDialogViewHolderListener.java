/*
 * Signals that the interval dialog's views are ready to read.
 */
package com.miterex.dialog;

/** 时间段对话框的视图已建好, DialogFragmentHelper.getViewHolder() 可用 */
public interface IDialogViewHolderListener {
    void onViewHolderCreated();
}
