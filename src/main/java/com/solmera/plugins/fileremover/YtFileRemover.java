/*
 * Deletes one local file named by the filePath parameter and reports the outcome to Weex
 * JavaScript as the string "removed". Each step is also logged to standard output.
 */
package com.solmera.plugins.fileremover;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.util.HashMap;

/**
 * 删除某个文件
 * 注意，只用于删本地文件！！！
 * rm --  filePath
 */
public class YtFileRemover extends WXModule {
    @JSMethod
    public void rm(HashMap<String, String> param, JSCallback jsCallback) {
        String url = null;
        boolean exists = false;
        if (param.containsKey("filePath")) {
            url = param.get("filePath");
        }
        if (url == null) {
            exists = false;
        } else {
            try {
                File f = new File(url);
                f.exists();
            } catch (Exception e) {
            }
            // From here on, exists only records that a path was supplied; the real existence check
            // is repeated below, just before deleting.
            exists = true;
        }
        boolean removeSucess = false;
        if (exists) {
            // 判断目录或文件是否存在
            File file = new File(url);
            // Only a regular file is deleted. A directory or a missing path logs a failure and
            // leaves removeSucess false.
            if (file.exists() && file.isFile()) {  // 判断文件是否存在
                if (file.delete()) { // 删除单个文件
                    System.out.println("删除单个文件" + url + "成功！");
                    removeSucess = true;
                } else {
                    System.out.println("删除单个文件" + url + "失败！");
                    removeSucess = false;
                }
            } else {
                System.out.println("删除单个文件失败：" + url + "不存在！");
                removeSucess = false;
            }
        }
        if (removeSucess) {  // 如果删除成功
            exists = false;
        }
        HashMap<String, Object> o = new HashMap();
        // The reply is the inverse of exists, which a successful delete clears. So a deleted file
        // gives "true", and a failed or refused delete gives "false".
        o.put("removed", exists?"false":"true");
        jsCallback.invoke(o);
    }
}
