/*
 * Shows a toast through the application context that WXApplication stores, so callers need no
 * Activity.
 */
package com.miterex.frame.util;

import com.miterex.zjc.utdts.WXApplication;
import com.solmera.utdtsweex.util.CommonUtils;

public class AppManager {
    /**
     * 弹出提示
     */
    public static void showToastMessage(String message) {
        CommonUtils.showToast(WXApplication.context, message);
    }
}
