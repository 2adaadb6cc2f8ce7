// Stand-in for the QBar SDK's result callback (the SDK is not served).
package com.tencent.scanlib.kit;

import com.tencent.scanlib.model.ScanResult;

public interface QBarSdkCallback {
    void onIdentityResult(ScanResult result);

    void onFail(int errorCode, String errorMsg);
}
