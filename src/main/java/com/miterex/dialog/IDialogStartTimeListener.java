/*
 * Callback for a tap on the interval dialog's start-time field.
 */
package com.miterex.dialog;

/** 点了时间段对话框的开始时间 */
public interface IDialogStartTimeListener {
    void onStartResult(String startTime, IDialogSetResult dialogSetResult);
}
