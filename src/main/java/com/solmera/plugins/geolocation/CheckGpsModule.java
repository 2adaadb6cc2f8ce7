/*
 * Exposes a start method to Weex JavaScript as module ytCheckGps, which starts GpsCheckService
 * through the Weex instance's context.
 */
package com.solmera.plugins.geolocation;

import android.content.Intent;

import com.alibaba.weex.plugin.annotation.WeexModule;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

@WeexModule(name = "ytCheckGps")
public class CheckGpsModule extends WXModule {
    /**
     * Holds the callback from the latest start call; each call replaces the previous one.
     */
    JSCallback mStartCallback;
    @JSMethod
    public void start(JSCallback jsCallback){
        mStartCallback = jsCallback;
        Intent intent = new Intent(mWXSDKInstance.getContext(), GpsCheckService.class);
        mWXSDKInstance.getContext().startService(intent);
    }
}
