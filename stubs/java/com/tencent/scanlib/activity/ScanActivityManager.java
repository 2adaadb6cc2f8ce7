// Stand-in for the QBar SDK's ScanActivityManager (the SDK is not served): keeps the context the kit was set up with.
package com.tencent.scanlib.activity;

import android.content.Context;

public class ScanActivityManager {
    private static final ScanActivityManager instance = new ScanActivityManager();
    private Context context;

    public static ScanActivityManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
