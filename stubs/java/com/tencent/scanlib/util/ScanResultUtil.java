// Stand-in for the QBar SDK's ScanResultUtil (the SDK is not served): codes with the same type and text are one.
package com.tencent.scanlib.util;

import com.tencent.scanlib.model.ScanResultWithDetect;

public class ScanResultUtil {
    public static String getResultKey(ScanResultWithDetect result) {
        return result.getScanResult().getTypeName() + ":" + result.getScanResult().getData();
    }
}
