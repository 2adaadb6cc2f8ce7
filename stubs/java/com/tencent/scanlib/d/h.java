// Stand-in for the QBar SDK's licence logger (the SDK is not served; its name is kept): hands on to Logger.
package com.tencent.scanlib.d;

public class h {
    private static final h instance = new h();

    public static h a() {
        return instance;
    }

    public void a(String tag, String msg) {
        Logger.getInstance().info(tag, msg);
    }

    public void b(String tag, String msg) {
        Logger.getInstance().info(tag, msg);
    }
}
