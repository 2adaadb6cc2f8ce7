/*
 * Weex module that lets JavaScript start and stop the login-check polling service. start reads
 * five string parameters from the JS map, stops any running SingleLoginService and starts it again
 * with those values as extras. stop ends that service and also the GPS BdlocationService it may
 * have launched.
 */
package com.solmera.plugins.service;

import android.content.Intent;
import android.util.Log;

import com.alibaba.weex.plugin.annotation.WeexModule;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.solmera.plugins.geolocation.BdlocationService;

import java.util.HashMap;

/**
 * JavaScript reaches this module by the registered name below, not by the class name.
 */
@WeexModule(name = "YtUploadCoorsService")
public class SingleLoginModule extends WXModule {
    JSCallback mStartCallback;
    JSCallback mEndCallback;

    @JSMethod
    public void start(HashMap<String, Object> param, JSCallback jsCallback) {
        // Stopping first means the start below begins a fresh polling loop instead of only
        // updating the fields of one already running.
        Intent endIntent = new Intent(mWXSDKInstance.getContext(), SingleLoginService.class);
        mWXSDKInstance.getContext().stopService(endIntent);

        // A missing key yields null, which is passed on as a null extra; a non-string value makes
        // the cast throw ClassCastException.
        String ServerUrl = (String) param.get("app_server_url");
        String BillId = (String) param.get("Bill_Id");
        String UserId = (String) param.get("UserID");
        String UserType = (String) param.get("UserType");
        String MacAddress = (String)param.get("MacAddress");

        this.mStartCallback = jsCallback;
        Intent intent = new Intent(mWXSDKInstance.getContext(), SingleLoginService.class);
        intent.putExtra("ServerUrl",ServerUrl);
        intent.putExtra("BillId",BillId);
        intent.putExtra("UserId",UserId);
        intent.putExtra("UserType",UserType);
        intent.putExtra("MacAddress",MacAddress);
        mWXSDKInstance.getContext().startService(intent);
    }

    @JSMethod
    public void stop(JSCallback jsCallback) {
        this.mEndCallback=jsCallback;
        Log.i("ok","终止所有服务");
        Intent endCheck = new Intent(mWXSDKInstance.getContext(), SingleLoginService.class);
        mWXSDKInstance.getContext().stopService(endCheck);

        // Destroying SingleLoginService does not stop the GPS service it started, so it is stopped
        // here as well.
        Intent endGps = new Intent(mWXSDKInstance.getContext(), BdlocationService.class);
        mWXSDKInstance.getContext().stopService(endGps);
    }

}
