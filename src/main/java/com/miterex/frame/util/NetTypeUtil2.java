/*
 * Reports whether an active network exists and is connected, using ConnectivityManager; no active
 * network yields false.
 */
package com.miterex.frame.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetTypeUtil2 {
    /**
     * 是否有连上的网络
     */
    public static boolean isNetworkIsEnabled(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
