// Stand-in for the QBar SDK's StatusBarUtil (the SDK is not served): the system's status bar height.
package com.tencent.scanlib.util;

import android.content.Context;
import android.content.res.Resources;

public class StatusBarUtil {
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
