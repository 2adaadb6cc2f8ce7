/*
 * Wi-Fi helpers that both go through the system WifiManager: one reads the current connection's
 * MAC string, the other switches Wi-Fi on.
 */
package com.solmera.utdtsweex.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.miterex.zjc.utdts.WXApplication;

public class MacUtils {
    /**
     * 取 Wi-Fi 的 MAC 地址
     */
    public static String getMobileMAC(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    /**
     * 打开 Wi-Fi
     */
    public static void getStartWifiEnabled() {
        // Uses the application-wide static context rather than a parameter, so
        // WXApplication.context must be set first.
        WifiManager wifiManager = (WifiManager) WXApplication.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
    }
}
