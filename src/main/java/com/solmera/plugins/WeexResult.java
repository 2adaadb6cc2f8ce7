/*
 * Builds the maps handed back to Weex callbacks. An error map nests "code" and "message" under the
 * key "error", and a success map puts the payload under "success".
 */
package com.solmera.plugins;

import com.miterex.frame.util.JsonResult;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WeexResult {
    /**
     * 失败
     *
     * @param obj
     * @return
     */
    public static HashMap<String, Object> onError(JsonResult obj) {
        // The network error code is passed through unchanged, and every other result code becomes
        // "1000". For example, a non-network failure with info "timeout" yields {error={code=1000,
        // message=timeout}}.
        return JsonResult.NetErrorCode.equals(obj.getResultCode()) ? onError(JsonResult.NetErrorCode, obj.getInfo()) :
                onError("1000", obj.getInfo());

    }

    public static HashMap<String, Object> onError(String msg) {
        return onError("1000", msg);
    }

    public static HashMap<String, Object> onError(String code, String msg) {
        HashMap<String, Object> result = new HashMap<>();
        HashMap<String, Object> error = new HashMap<>();
        error.put("code", code);
        error.put("message", msg);
        result.put("error", error);
        return result;
    }

    /**
     * 成功
     *
     * @param success
     * @return
     */
    public static HashMap<String, Object> onSuccess(Object success) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("success", success);
        return result;
    }

    /**
     * Extra entries are copied after "success" is set, so an extra key named "success" replaces
     * the payload. A null map adds nothing.
     */
    public static HashMap<String, Object> onSuccess(Object success, LinkedHashMap<String, Object> otherArgMaps) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("success", success);
        if (otherArgMaps != null) {
            for (Map.Entry<String, Object> entry :
                    otherArgMaps.entrySet()) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }
}
