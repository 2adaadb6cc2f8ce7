// Stand-in for the QBar SDK's crash upload (a cloud service, not served): the report goes to the platform log.
package com.tencent.scanlib.d;

import android.content.Context;
import android.util.Log;

public class CrashReporter {
    public static void init(Context context) {
    }

    public static void report(String tag, String message) {
        Log.e("CrashReporter", tag + ": " + message);
    }
}
