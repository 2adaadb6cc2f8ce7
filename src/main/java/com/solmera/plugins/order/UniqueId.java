/*
 * Gives Weex JavaScript the device MAC address read through MacUtils, as a map under "result".
 * When the activity is created, it asks for wifi access if the address equals a fixed value.
 * onActivityCreate reads mContext, which only getUniqueIdentify assigns.
 */
package com.solmera.plugins.order;

import android.content.Context;
import android.widget.Toast;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.solmera.utdtsweex.util.MacUtils;

import java.util.HashMap;

/**
 * 唯一标识符
 */
public class UniqueId  extends WXModule{


    private Context mContext;

    @JSMethod
    public void getUniqueIdentify(final JSCallback jsCallback){
        // Stores the instance context so that onActivityCreate can reuse it.
        mContext= mWXSDKInstance.getContext();
        //获取mac
         String mobileMAC = MacUtils.getMobileMAC(mContext);
        HashMap<String,Object> o = new HashMap<>();
        o.put("result",mobileMAC);
        jsCallback.invoke(o );
    }

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        String mac= MacUtils.getMobileMAC(mContext.getApplicationContext());
        if ("02:00:00:00:00:00".equals(mac)) {
            Toast.makeText(mContext, "请授予开启wifi权限 以保证正常获取mac", Toast.LENGTH_SHORT).show();
            MacUtils.getStartWifiEnabled();
        }

    }

}
