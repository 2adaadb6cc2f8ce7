package com.miterex.zjc.utdts;

import android.app.Application;
import android.content.Context;

import com.solmera.plugins.CloseModule;
import com.solmera.plugins.filemanager.YtFileManager;
import com.solmera.plugins.fileremover.YtFileRemover;
import com.solmera.plugins.order.UniqueId;
import com.solmera.plugins.qrcodesann.CodeScanTenView;
import com.solmera.plugins.qrcodesann.CodeScanView;
import com.solmera.utdtsweex.util.QuitterActivity;
import com.taobao.weex.WXSDKEngine;

public class WXApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        registerActivityLifecycleCallbacks(new QuitterActivity());
        WXSDKEngine.registerModule("closeModule", CloseModule.class);
        WXSDKEngine.registerModule("appCloseModule", com.solmera.plugins.app.CloseModule.class);
        WXSDKEngine.registerModule("ytFileManager", YtFileManager.class);
        WXSDKEngine.registerModule("ytFileRemover", YtFileRemover.class);
        WXSDKEngine.registerModule("uniqueId", UniqueId.class);
        WXSDKEngine.registerComponent("codeScanView", CodeScanView.class);
        WXSDKEngine.registerComponent("codeScanTenView", CodeScanTenView.class);
        CodeScanTenView.initTenQr();
    }
}
