/*
 * Callback for a tap on the interval dialog's end-time field.
 */
package com.miterex.dialog;

/** 点了时间段对话框的结束时间 */
public interface IDialogEndTimeListener {
    void onEndResult(String endTime, IDialogSetResult dialogSetResult);
}
