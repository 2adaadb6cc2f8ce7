/*
 * Callback with a dialog's result value and accompanying text.
 */
package com.miterex.dialog;

/** 对话框确定后的结果 */
public interface IDialogResultListener<T> {
    void onDataResult(T result, CharSequence text);
}
