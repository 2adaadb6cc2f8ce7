/*
 * Callback with a duration in minutes and an ability value.
 */
package com.miterex.dialog;

/** 服务器给出的持续时间(分钟)和能力 */
public interface IHttpTimeCallback {
    void getContinuedTime(int min, int ability);
}
