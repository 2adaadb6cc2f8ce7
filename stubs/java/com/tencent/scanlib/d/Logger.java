// Stand-in for the QBar SDK's logger (the SDK is not served): writes to the platform log while enabled.
package com.tencent.scanlib.d;

import android.content.Context;
import android.util.Log;

public class Logger {
    private static final Logger instance = new Logger();
    private volatile boolean enabled;

    public static Logger getInstance() {
        return instance;
    }

    /** The platform log needs nothing prepared. */
    public void init(Context context) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    public void release() {
        enabled = false;
    }
}
