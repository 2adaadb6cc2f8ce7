// Stand-in for the QBar SDK's native decoder front (the SDK is not served): decoding is ZXing core's here.
package com.tencent.scanlib.decoder;

public class QBar {
    public static String getVersion() {
        return "zxing-core-3.3.2";
    }
}
