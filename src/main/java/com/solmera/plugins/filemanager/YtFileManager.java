/*
 * Answers a Weex JavaScript call with whether a local path exists. The result goes back as a map
 * whose "exists" entry is the string "true" or "false".
 */
package com.solmera.plugins.filemanager;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.util.HashMap;

/**
 * 文件是否存在
 * fileExists --  filePath
 */
public class YtFileManager extends WXModule {
    @JSMethod
    public void fileExists(HashMap<String, String> param, JSCallback jsCallback) {
        String url = null;
        boolean exists = false;
        if (param.containsKey("filePath")) {
            url = param.get("filePath");
        }
        // A missing or null filePath, or an exception while checking the File, leaves exists
        // false, so the callback reports "false".
        if (url == null) {
            exists = false;
        } else {
            try {
                File f = new File(url);
                exists = f.exists();
            } catch (Exception e) {
            }
        }
        HashMap<String, Object> o = new HashMap();
        o.put("exists", exists?"true":"false");
        jsCallback.invoke(o);
    }
}
