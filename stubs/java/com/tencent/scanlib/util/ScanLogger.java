// Stand-in for the QBar SDK's scan view logger (the SDK is not served): hands on to Logger.
package com.tencent.scanlib.util;

import com.tencent.scanlib.d.Logger;

public class ScanLogger {
    private static final ScanLogger instance = new ScanLogger();

    public static ScanLogger getInstance() {
        return instance;
    }

    public void info(String tag, String msg) {
        Logger.getInstance().info(tag, msg);
    }

    public void error(String tag, String msg) {
        Logger.getInstance().error(tag, msg);
    }
}
