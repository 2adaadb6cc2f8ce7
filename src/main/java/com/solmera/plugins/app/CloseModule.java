/*
 * Weex module method that saves the caller's requestStr under "exitRequestStr" in the private
 * "User" SharedPreferences, then invokes the callback.
 */
package com.solmera.plugins.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

public class CloseModule extends WXModule {
    @JSMethod
    public void configWithparms(HashMap<String, String> parms, JSCallback callback) {
        String requestStr = parms.get("requestStr");
        Context context = mWXSDKInstance.getContext();
        mWXSDKInstance.getContext();
        SharedPreferences preferences = context.getSharedPreferences("User",Context.MODE_PRIVATE);
        Log.e("Tag","configWithparms: "+requestStr);
        HashMap<String, Object> paramers = new HashMap<>();
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("exitRequestStr",requestStr);
        // commit writes synchronously, so the value is on disk before the callback runs. The
        // callback still reports "True" whatever commit returns.
        edit.commit();
        paramers.put("complte", "True");
        callback.invoke(paramers);
    }

}
