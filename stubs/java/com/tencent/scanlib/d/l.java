// Stand-in for the QBar SDK's store of the licence's last check time (the SDK is not served; its name is kept).
package com.tencent.scanlib.d;

import android.content.Context;
import android.content.SharedPreferences;

public class l {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("qbar_auth", Context.MODE_PRIVATE);
    }

    public static long a(Context context) {
        return prefs(context).getLong("last_check", 0);
    }

    public static void a(Context context, long time) {
        prefs(context).edit().putLong("last_check", time).apply();
    }
}
