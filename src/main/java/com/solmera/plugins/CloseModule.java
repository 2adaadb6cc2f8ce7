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
        // closed is true only if finishActivity returned without throwing. Any exception is
        // swallowed, so the callback is still invoked with "false".
        boolean closed = false;
        try {
            QuitterActivity.finishActivity();
            closed = true;
        } catch (Exception e) {

        }
        HashMap<String, Object> paramers = new HashMap<>();
        paramers.put("exists", closed ? "true" : "false");
        callback.invoke(paramers);
    }
}
