/*
 * Returns the URL of the app update manifest. The choice depends on the "isVersion" value in the
 * "User" SharedPreferences. "true" selects the test URL, "developEnv" the debug URL, and anything
 * else, including a missing key, the production URL.
 */
package com.solmera.utdtsweex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class VersionUtils {
    private static final String TAG = "VersionUtils";

    /**
     * 更新地址
     */
    public static String getEnvUrl(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        String isVersion = sharedPreferences.getString("isVersion", "");
        //常规运行地址
        String envurl = "https://app-update.example/TrackApp/AppUpdate/dtsversion.json";
        // The comparisons are case-sensitive, so a stored "True" still gives the production URL.
        if (isVersion!=null){
            if (isVersion.equals("true")){
                Log.i(TAG, "getEnvUrl: "+isVersion);
                envurl="https://test-storage.example/app/dtsversion.json";
            }else if (isVersion.equals("developEnv")){
                Log.i(TAG, "getEnvUrl: "+isVersion);
                envurl = "https://test-storage.example/app/dtdebug/dtsversion.json";
            }
        }
        return envurl;
    }
}
