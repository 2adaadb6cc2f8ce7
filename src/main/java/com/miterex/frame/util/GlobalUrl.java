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
        // The concatenation turns a null model into the text "null".
        String mtyb = "" + Build.MODEL; // 手机型号
        // Models longer than 20 characters are cut to their first 19; exactly 20 is kept.
        if (mtyb.length() > 20) {
            mtyb = mtyb.substring(0, 19);
        }
        return mtyb;
    }

    //判断是不是pad
    public static boolean isPad() {
        String mtyb = Build.MODEL; // 手机型号
        Log.e("mobile type", mtyb);
        // The match is case-sensitive, so only lowercase "pad" counts.
        return mtyb != null && mtyb.indexOf("pad") != -1;
    }

    public static String getDeviceId() {
        String mDeviceId = Settings.Secure.getString(WXApplication.context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Callers never get null; a missing ID becomes "".
        if (TextUtils.isEmpty(mDeviceId))
            mDeviceId = "";
        return mDeviceId;
    }
}
