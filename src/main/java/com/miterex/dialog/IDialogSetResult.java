/*
 * Writer that sets all three interval-dialog fields at once.
 */
package com.miterex.dialog;

/** 把开始、结束时间和持续时间写回时间段对话框 */
public interface IDialogSetResult {
    void setThreeValue(String startTime, String endTime, String continued);
}
