/*
 * Application startup. onCreate stores the application context in a static field, registers
 * QuitterActivity for activity lifecycle callbacks, and initializes Fresco, APIService and a
 * picture-selector configuration. It then registers Weex modules and components under the names
 * that Weex pages use to reach them. All of this runs in Application.onCreate, before any Activity
 * of the app is created.
 */
package com.miterex.zjc.utdts;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.solmera.plugins.CloseModule;
import com.solmera.plugins.baiduAMP.AbnormalmapView;
import com.solmera.plugins.face.FaceMain;
import com.solmera.plugins.face.widget.APIService;
import com.solmera.plugins.filemanager.YtFileManager;
import com.solmera.plugins.fileremover.YtFileRemover;
import com.solmera.plugins.geolocation.CheckGpsModule;
import com.solmera.plugins.order.OrderView;
import com.solmera.plugins.order.UniqueId;
import com.solmera.plugins.order.WOrderTable;
import com.solmera.plugins.order.WxCustomTimePicker;
import com.solmera.plugins.pictureselector.pictureSelectorModule;
import com.solmera.plugins.service.SingleLoginModule;
import com.solmera.plugins.qrcodesann.CodeScanTenView;
import com.solmera.plugins.qrcodesann.CodeScanView;
import com.solmera.utdtsweex.util.QuitterActivity;
import com.taobao.weex.WXSDKEngine;

public class WXApplication extends Application {
    /**
     * Set in onCreate and read by AppManager.showToastMessage; null until the Application has been
     * created.
     */
    public static Context context;
    /**
     * Picture-selector configuration built once from default FunctionOptions.
     */
    public static PictureConfig init;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Registered before anything else so the callbacks see every activity created later.
        registerActivityLifecycleCallbacks(new QuitterActivity());
        Fresco.initialize(this);
        APIService.getInstance().init(this);
        init = PictureConfig.getInstance().init(new FunctionOptions.Builder().create());
        // Two different classes named CloseModule are registered, under "closeModule" and
        // "appCloseModule".
        WXSDKEngine.registerModule("closeModule", CloseModule.class);
        WXSDKEngine.registerModule("appCloseModule", com.solmera.plugins.app.CloseModule.class);
        WXSDKEngine.registerModule("ytFileManager", YtFileManager.class);
        WXSDKEngine.registerModule("ytFileRemover", YtFileRemover.class);
        WXSDKEngine.registerModule("uniqueId", UniqueId.class);
        WXSDKEngine.registerModule("ytCheckGps", CheckGpsModule.class);
        // Pages call this module by the string name, which differs from the class name.
        WXSDKEngine.registerModule("YtUploadCoorsService", SingleLoginModule.class);
        WXSDKEngine.registerModule("pictureSelectorModule", pictureSelectorModule.class);
        WXSDKEngine.registerModule("wxCustomTimePicker", WxCustomTimePicker.class);
        WXSDKEngine.registerModule("faceMain", FaceMain.class);
        // Components are used as custom elements in Weex pages, while modules are called from
        // script.
        WXSDKEngine.registerComponent("orderView", OrderView.class);
        WXSDKEngine.registerComponent("wOrderTable", WOrderTable.class);
        WXSDKEngine.registerComponent("abnormalmapView", AbnormalmapView.class);
        WXSDKEngine.registerComponent("codeScanView", CodeScanView.class);
        WXSDKEngine.registerComponent("codeScanTenView", CodeScanTenView.class);
        // Runs once at startup, after the scan components are registered.
        CodeScanTenView.initTenQr();
    }
}
