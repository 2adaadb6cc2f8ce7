/*
 * Static helpers that read device identity: the Build model name shortened for display, a tablet
 * check on that name, and the Android ID from the application's content resolver.
 */
package com.miterex.frame.util;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.miterex.zjc.utdts.WXApplication;

public class GlobalUrl {
    private String url;

    //获取设备名称
    public static String getDevmc() {
        String model = "" + Build.MODEL; // 手机型号
        // A model name longer than 20 characters keeps only its first 19, so a 25-character name
        // becomes 19.
        if (model.length() > 20) {
            model = model.substring(0, 19);
        }
        return model;
    }

    //判断是不是pad
    public static boolean isPad() {
        String model = Build.MODEL; // 手机型号
        Log.e("mobile type", model);
        // The match is case-sensitive, so a model containing "Pad" with a capital P returns false.
        return model != null && model.indexOf("pad") != -1;
    }

    public static String getDeviceId() {
        // WXApplication.context must already be set, or this call throws.
        String deviceId = Settings.Secure.getString(WXApplication.context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null or empty ID becomes "", so callers always get a non-null string.
        if (TextUtils.isEmpty(deviceId))
            deviceId = "";
        return deviceId;
    }
}
