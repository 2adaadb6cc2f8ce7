package com.miterex.zjc.utdts;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.solmera.plugins.CloseModule;
import com.solmera.plugins.face.FaceMain;
import com.solmera.plugins.face.widget.APIService;
import com.solmera.plugins.filemanager.YtFileManager;
import com.solmera.plugins.fileremover.YtFileRemover;
import com.solmera.plugins.order.UniqueId;
import com.solmera.utdtsweex.util.QuitterActivity;
import com.taobao.weex.WXSDKEngine;

public class WXApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        registerActivityLifecycleCallbacks(new QuitterActivity());
        Fresco.initialize(this);
        APIService.getInstance().init(this);
        WXSDKEngine.registerModule("closeModule", CloseModule.class);
        WXSDKEngine.registerModule("appCloseModule", com.solmera.plugins.app.CloseModule.class);
        WXSDKEngine.registerModule("ytFileManager", YtFileManager.class);
        WXSDKEngine.registerModule("ytFileRemover", YtFileRemover.class);
        WXSDKEngine.registerModule("uniqueId", UniqueId.class);
        WXSDKEngine.registerModule("faceMain", FaceMain.class);
    }
}
