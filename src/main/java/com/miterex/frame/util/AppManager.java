package com.miterex.frame.util;

import android.widget.Toast;

import com.miterex.zjc.utdts.WXApplication;

public class AppManager {
    /**
     * 弹出提示
     */
    public static void showToastMessage(String message) {
        Toast.makeText(WXApplication.context, message, Toast.LENGTH_SHORT).show();
    }
}
