// Stand-in for the QBar SDK's listener of a tap on one of the found codes (the SDK is not served).
package com.tencent.scanlib.ui;

import com.tencent.scanlib.model.ScanResult;

public interface OnDetectTouchListener {
    void onResultTouched(ScanResult result);
}
