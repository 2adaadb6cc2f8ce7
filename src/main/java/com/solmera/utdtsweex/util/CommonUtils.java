/*
 * Static helpers for JSON lists, click debouncing and short toasts.
 */
package com.solmera.utdtsweex.util;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CommonUtils {
    private static long lastClickTime;

    /** JSON 数组转为 cls 的列表 */
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        // Builds List<cls> at runtime so Gson creates cls objects rather than maps.
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }

    /** 距上一次有效点击不足 interval 毫秒时为 true(这次点击不计) */
    public static boolean isFastDoubleClick(long interval) {
        long time = SystemClock.uptimeMillis();
        long span = time - lastClickTime;
        // A lastClickTime of 0 means no click yet. With interval 500, clicks at 1000 and 1300 give
        // true for the second, which leaves the mark at 1000, so a click at 1600 is accepted.
        if (lastClickTime > 0 && span >= 0 && span < interval) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
