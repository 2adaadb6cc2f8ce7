package com.solmera.plugins;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.devtools.common.LogUtil;
import com.solmera.utdtsweex.util.QuitterActivity;

import java.util.HashMap;

public class CloseModule extends WXModule {
    /**
     * 系统功能，属性
     * 关闭APP
     *
     * @param options
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void closeApp(HashMap<String, Object> options, JSCallback callback) {
        LogUtil.e("触发关闭效果");
        // exists is true only if finishActivity returned without throwing. Any exception is
        // swallowed, so the callback is still invoked with "false".
        boolean exists = false;
        try {
            QuitterActivity.finishActivity();
            exists = true;
        } catch (Exception e) {

        }
        HashMap<String, Object> paramers = new HashMap<>();
        paramers.put("exists", exists ? "true" : "false");
        callback.invoke(paramers);
    }
}
