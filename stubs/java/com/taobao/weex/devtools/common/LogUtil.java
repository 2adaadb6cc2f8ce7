// Stand-in for Weex devtools' LogUtil (Weex is not served): writes to the platform log.
package com.taobao.weex.devtools.common;

import android.util.Log;

public class LogUtil {
    public static void e(String message) {
        Log.e("weex", message);
    }
}
