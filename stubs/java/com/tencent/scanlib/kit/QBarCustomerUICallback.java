// Stand-in for the QBar SDK's callback for callers that show the found codes themselves (the SDK is not served).
package com.tencent.scanlib.kit;

import com.tencent.scanlib.model.ScanResultWithDetect;

import java.util.List;

public interface QBarCustomerUICallback {
    void onIdentityResultWithDetect(List<ScanResultWithDetect> results);
}
