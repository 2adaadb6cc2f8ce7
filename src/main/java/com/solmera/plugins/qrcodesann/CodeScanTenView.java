/*
 * Weex component that shows a camera scan view from the QBarCodeKit SDK, with an animated scan
 * line and a flashlight button, and reports each accepted code to the page as an onScanResult
 * event holding a "code" entry. The static initTenQr sets up the shared SDK kit, and keeps
 * retrying on later calls until its init callback reports success. initComponentHostView inflates
 * the layout, wires the flashlight button, creates the beep player and registers the detection
 * callback. Every detected code then passes through identifyCode, which drops a repeat of the same
 * code that arrives within scanTimeGap seconds. Activity pause, resume and destroy are passed on
 * to the scan view, and the scan-line animation stops on pause and restarts on resume and on first
 * display.
 */
package com.solmera.plugins.qrcodesann;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.CaptureManager;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.tencent.scanlib.kit.QBarCodeKit;
import com.tencent.scanlib.kit.QBarConfig;
import com.tencent.scanlib.kit.QBarSdkCallback;
import com.tencent.scanlib.model.ScanResult;
import com.tencent.scanlib.ui.ScanCodeDetectView;
import com.miterex.frame.util.StrUtil;
import com.miterex.zjc.utdts.R;
import com.miterex.zjc.utdts.WXApplication;

import java.util.HashMap;

public class CodeScanTenView extends WXComponent<View> {

    private Context mContext;
    public final static String tag = "CodeScanView";
    /**
     * Shared by every instance of the component and filled by initTenQr.
     */
    public static QBarCodeKit qBarCodeKit = null;
    /**
     * Becomes true only when the SDK init callback reports error code "0"; while it is false, each
     * call to initTenQr runs initialization again.
     */
    public static boolean qBarCodeKitFlag = false;



    private CaptureManager captureManager;

    private ScanCodeDetectView scanView;
    private ImageView scanLine;


    private BeepManager beepManager;
    /**
     * Decides whether identifyCode plays the beep and vibration; set from the soudFlag property.
     */
    private boolean soudPlayFlag = true;
    /**
     * Minimum gap before the same code is reported again, compared against whole seconds in
     * identifyCode.
     */
    private long scanTimeGap = 1;//扫描间隔时间默认1秒
    private boolean isLightOn = false;//默认关闭闪光灯

    public ImageView ivLight;

    WXSDKInstance mWXSDKInstance;


    /**
     * Time of the last reported code in milliseconds since the epoch; starting at 0 makes the
     * first scan always pass the gap check.
     */
    private long preScanTime=0;//时间格式转化为毫秒数
    /**
     * Last reported code, compared with each new scan to hold back repeats.
     */
    private String preScanCode="";
    private Handler mainHandler = new Handler();

    public CodeScanTenView(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
        mWXSDKInstance = instance;
        mContext = mWXSDKInstance.getContext();
        Log.d(tag,"CodeScanView="+"");

    }


    /**
     * Sends the code to the page as the onScanResult event with a single "code" entry.
     */
    private void scanCodeToOrder(String scanCode) {
        HashMap<String, Object> o = new HashMap();
        o.put("code", scanCode);
        fireEvent("onScanResult", o);
    }

    /**
     *
     * 初始化腾讯二维码SDK
     *
     */

    public static void initTenQr(){
        try {
            Log.d(tag,"TenQr======"+"initTenQr");
            // Runs when the kit has not been fetched yet or an earlier init has not reported
            // success, so a failed init is tried again on the next call.
            if(qBarCodeKit == null || ! qBarCodeKitFlag){
                Log.d(tag,"TenQr======"+"initTenQr======init");
                Context context = WXApplication.context;
                qBarCodeKit = QBarCodeKit.getInstance();
                QBarConfig qBarConfig = new QBarConfig();
                // Limits each detection to a single code.
                qBarConfig.setMaxCodeNumber(1);
                String TenQr_id ="YOUR_QBAR_APP_ID";
                String TenQr_mm ="YOUR_QBAR_APP_SECRET";
                qBarCodeKit.initQBarCodeKit(TenQr_id, TenQr_mm, context ,new QBarCodeKit.OnSdkKitInitCallback() {
                    @Override
                    public void onInitResult(String errCode, String errMsg) {
                        Log.d("onInitResult：", "TenQr======"+"errCode:" + errCode + " errMsg:" + errMsg);
                        if("0".equals(errCode)){//初始化成功
                            qBarCodeKitFlag =true;
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Must run after scanView has been found in the inflated layout; the callback is set before
     * scanView.onCreate, so a handler is already in place when results start to arrive.
     */
    private void initTenView() {
        Log.d(tag,"TenQr======"+"initTenView");
        scanView.setScanCallBack(new QBarSdkCallback() {
            @Override
            public void onIdentityResult(ScanResult result) {
                String barcodeResult = result.getData();
                String typeName = result.getTypeName();
                String charset = result.getCharset();
                Log.d(tag,"TenQr============"+"====="+"barcodeResult"+barcodeResult+"=charset="+typeName+"=typeName="+charset);
               // identifyCode decides whether this result is reported; the scan view is resumed
               // afterwards so detection goes on for the next code.
               identifyCode(barcodeResult);
                scanView.onResume();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // A failure is only shown as a short toast; nothing is sent to the page.
                Toast.makeText(mContext, "code: " + errorCode + " msg: " + errorMsg, Toast.LENGTH_SHORT).show();
                Log.d(tag,"TenQr======"+"");
            }
        });

        scanView.onCreate();
    }

    /**
     * Applies the repeat filter: a code is reported when it differs from the last reported one, or
     * when at least scanTimeGap whole seconds have passed. Example with a gap of 1: the same code
     * at 1000 ms and again at 1800 ms gives 800/1000 = 0, so the second scan is dropped; at 2100
     * ms the interval is 1 and the code is reported.
     */
    private void identifyCode(String barcodeResult){
        String scanCode = StrUtil.nullToStr(barcodeResult);
        Log.d(tag,"======"+"====="+"barcodeResult"+scanCode+"=scanTimeGap="+scanTimeGap+"=soudPlayFlag="+soudPlayFlag);
        long newScanTime = System.currentTimeMillis();//时间格式转化为毫秒数
        long intervalTime =(newScanTime-preScanTime)/1000;//间隔时间（秒）

        // Raises a zero gap to 1 so repeats stay limited, the same rule that setScanTimeGap
        // applies.
        if(scanTimeGap==0){
            scanTimeGap =1;
        }

        if(!StrUtil.nullToStr(preScanCode).equals(scanCode)||Math.abs(intervalTime)>=scanTimeGap){
            try {
                if(soudPlayFlag){
                    beepManager.playBeepSoundAndVibrate();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Time and code change only for reported scans, so a run of dropped repeats does not
            // keep pushing the next report further away.
            preScanTime=System.currentTimeMillis();
            preScanCode=scanCode;
            scanCodeToOrder(StrUtil.nullToStr(scanCode).trim());
        }
    }

    /**
     * Inflates the scanner layout with the instance's context, which must be an Activity or the
     * cast fails. beepManager is created before initTenView registers the detection callback, so
     * it exists by the time results can reach identifyCode.
     */
    @Override
    protected View initComponentHostView(@NonNull Context context) {
        Activity act = (Activity)mWXSDKInstance.getContext();

        Log.d(tag,"initComponentHostView="+"");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout view = (LinearLayout) View.inflate(act, R.layout.scancodeten_view, null);
        ivLight =view.findViewById(R.id.ivLight);
        ivLight.setVisibility(View.VISIBLE);
        ivLight.setImageResource(R.drawable.icon_flashlight);
        ivLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchFlashlight();
            }
        });
        scanView =view.findViewById(R.id.dbv_custom);

        beepManager = new BeepManager(act);
        scanLine  = view.findViewById(R.id.capture_scan_line);
        initTenView();
        return view;
    }

    @Override
    protected void onHostViewInitialized(View host) {
        super.onHostViewInitialized(host);
        try {
            if (captureManager != null) {
                captureManager.onResume();
            }

            if (scanView != null){
                scanView.onResume();
            }

            scanLineAni();
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @WXComponentProp(name = "isViewAppear")
    public void setViewAppear(String value){

        Log.d(tag,"isViewAppear="+value);
        if(value.equals("{}")){

        }
    }

    @WXComponentProp(name = "soudFlag")
    public void setSoudFlag(String soudFlag){
        Log.d(tag,"setSoudFlag="+soudFlag);
        if(!TextUtils.isEmpty(soudFlag) && !"Y".equals(soudFlag)){
            soudPlayFlag =false;
        }
        else{
            soudPlayFlag =true;
        }
    }

    @WXComponentProp(name = "scanTimeGap")
    public void setScanTimeGap(String value){
        Log.d(tag,"setScanTimeGap="+value);
        scanTimeGap = StrUtil.nullToLong(value);
        if(scanTimeGap==0){
            scanTimeGap =1;
        }
    }



    @Override
    public void onActivityPause() {
        super.onActivityPause();
        try {
            if (captureManager != null) {
                captureManager.onPause();
            }

            if (scanView != null){
                scanView.onPause();
            }

            if (scanLine != null){
                scanLine.clearAnimation();
                scanLine.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }






    /**
     * 二维码扫描时出现横屏动画
     */
    private void scanLineAni(){
        // Clearing first keeps repeated calls from stacking animations. The line is shown again
        // after onActivityPause hid it.
        scanLine.clearAnimation();
        scanLine.setVisibility(View.VISIBLE);
        // Moves the line from the top of its parent down to 90% of the parent's height, then jumps
        // back to the top on each repeat.
        TranslateAnimation mAnimation = new TranslateAnimation( Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.9f);
        // One sweep takes 3000 ms.
        mAnimation.setDuration(3000);
        //恒一直重复
        mAnimation.setRepeatCount(TranslateAnimation.INFINITE);
        mAnimation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(mAnimation);
    }




    @Override
    public void onActivityResume() {
        super.onActivityResume();
        try {
            if (captureManager != null) {
                captureManager.onResume();
            }

            if (scanView != null){
                scanView.onResume();
            }

            scanLineAni();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        try {
            if (captureManager != null) {
                captureManager.onDestroy();
            }

            if (scanView != null){
                scanView.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * 切换闪光灯
     *
     */
    private void switchFlashlight() {
        // Toggles the flash only on devices that report a camera flash. The button is tinted
        // orange while the light is on and white while it is off, and only on API 21 and above,
        // where setImageTintList exists. isLightOn flips only after setFlashIsOpen returns, so an
        // exception leaves the state as it was.
        try {
            if (hasFlash()) {
                if (isLightOn) {
                    scanView.setFlashIsOpen(false);
                    if (Build.VERSION.SDK_INT>=21){
                        ivLight.setImageTintList(ColorStateList.valueOf(Color.parseColor("#ffffff")));
                    }
                } else {
                    scanView.setFlashIsOpen(true);
                    if (Build.VERSION.SDK_INT>=21){
                        ivLight.setImageTintList(ColorStateList.valueOf(Color.parseColor("#FF5E29")));
                    }
                }
                isLightOn = !isLightOn;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //检测设备是否有闪光灯
    private boolean hasFlash() {
        // Asks the package manager for FEATURE_CAMERA_FLASH; on a device without it, the
        // flashlight button does nothing.
        return mWXSDKInstance.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

}
