// Stand-in for the QBar SDK's default scan screen (the SDK is not served), opened by
// QBarCodeKit.startDefaultQBarScan with the licence check's answer: a refusal is reported to the kit's callback and
// the screen closes; otherwise a full-screen ScanCodeDetectView hands its result to that callback.
package com.tencent.scanlib.activity;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.scanlib.kit.QBarCodeKit;
import com.tencent.scanlib.kit.QBarSdkCallback;
import com.tencent.scanlib.model.ScanResult;
import com.tencent.scanlib.ui.ScanCodeDetectView;

public class QBarCodeScanActivity extends Activity {
    private ScanCodeDetectView scanView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final QBarSdkCallback callback = QBarCodeKit.getCallback();
        int code = getIntent().getIntExtra(QBarCodeKit.AUTH_RESULT_CODE, -1);
        if (code != 0) {
            callback.onFail(code, getIntent().getStringExtra(QBarCodeKit.AUTH_RESULT));
            finish();
            return;
        }
        scanView = new ScanCodeDetectView(this);
        scanView.setScanCallBack(new QBarSdkCallback() {
            @Override
            public void onIdentityResult(ScanResult result) {
                callback.onIdentityResult(result);
                finish();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                callback.onFail(errorCode, errorMsg);
            }
        });
        setContentView(scanView);
        scanView.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (scanView != null) {
            scanView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (scanView != null) {
            scanView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanView != null) {
            scanView.onDestroy();
        }
    }
}
