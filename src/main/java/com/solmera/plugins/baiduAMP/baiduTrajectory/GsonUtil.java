/*
 * Parses JSON text into an instance of the given class with a new Gson on each call. A parse error
 * prints its stack trace and becomes a null result.
 */
package com.solmera.plugins.baiduAMP.baiduTrajectory;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonUtil {

    /** JSON 转为 cls 的对象; 解析失败返回 null */
    public static <T> T GsonToBean(String json, Class<T> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
