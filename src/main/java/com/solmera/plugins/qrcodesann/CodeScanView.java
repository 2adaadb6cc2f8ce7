/*
 * Weex component that embeds a ZXing DecoratedBarcodeView in continuous decode mode, with a
 * flashlight button, and reports accepted codes to the page as an onScanResult event holding a
 * "code" entry. initComponentHostView inflates the layout, wires the button and registers the
 * decode callback. For each result, the callback drops a repeat of the last code until scanTimeGap
 * whole seconds have passed, beeps when sound is on, then fires the event. Activity pause and
 * resume are passed on to the barcode view, so the camera stops and restarts with the page.
 */
package com.solmera.plugins.qrcodesann;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.miterex.frame.util.StrUtil;
import com.miterex.zjc.utdts.R;

import java.util.HashMap;
import java.util.List;

public class CodeScanView extends WXComponent<View> {

    public String tag = "CodeScanView======";
    /**
     * Barcode view found in the inflated layout; it delivers decoded results to callback.
     */
    DecoratedBarcodeView mDBV;

    private CaptureManager captureManager;
    private BeepManager beepManager;
    private boolean soudPlayFlag = true;
    private long scanTimeGap = 1;//扫描间隔时间默认1秒
    private boolean isLightOn = false;//默认关闭闪光灯

    public ImageView ivLight;

    WXSDKInstance mWXSDKInstance;

    /**
     * Called for each decode result while continuous decoding runs. A code is reported when it
     * differs from the last reported one, or when at least scanTimeGap whole seconds have passed.
     * Example with a gap of 2: the same code 1500 ms later gives 1500/1000 = 1 and is dropped,
     * while 2000 ms later it gives 2 and is reported.
     */
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            String scanCode = StrUtil.nullToStr(result.getText());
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
                // Only reported scans update the time and code, so dropped repeats do not put off
                // the next report.
                preScanTime=System.currentTimeMillis();
                preScanCode=scanCode;
                scanCodeToOrder(StrUtil.nullToStr(scanCode).trim());
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };
    /**
     * Starting at 0 makes the first scan always pass the gap check.
     */
    private long preScanTime=0;//时间格式转化为毫秒数
    private String preScanCode="";
    private Handler mainHandler = new Handler();

    public CodeScanView(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
        mWXSDKInstance = instance;
        Log.d(tag,"CodeScanView="+"");

    }


    private void scanCodeToOrder(String scanCode) {
        HashMap<String, Object> o = new HashMap();
        o.put("code", scanCode);
        fireEvent("onScanResult", o);
    }


    @Override
    protected View initComponentHostView(@NonNull Context context) {
        Activity act = (Activity)mWXSDKInstance.getContext();

        Log.d(tag,"initComponentHostView="+"");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout view = (LinearLayout) View.inflate(act, R.layout.scancode_view, null);
        ivLight =view.findViewById(R.id.ivLight);
        ivLight.setVisibility(View.VISIBLE);
        ivLight.setImageResource(R.drawable.icon_flashlight);
        ivLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchFlashlight();
            }
        });
        mDBV =view.findViewById(R.id.dbv_custom);
        mDBV.decodeContinuous(callback);

        beepManager = new BeepManager(act);

        return view;
    }

    @Override
    protected void onHostViewInitialized(View host) {
        super.onHostViewInitialized(host);
        try {
            if (captureManager != null) {
                captureManager.onResume();
            }

            if (mDBV != null){
                mDBV.resume();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    private void initArg(Intent intentScan, Bundle savedInstanceState) {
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

            if (mDBV != null){
                mDBV.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the camera when the activity comes back, undoing onActivityPause.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        try {
            if (captureManager != null) {
                captureManager.onResume();
            }

            if (mDBV != null){
                mDBV.resume();
            }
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    //切换闪光灯
    private void switchFlashlight() {

        // Toggles the torch only when the device reports a camera flash. The button turns orange
        // while the light is on and white while it is off, and the tint is applied only on API 21
        // and above, where setImageTintList exists.
        if (hasFlash()) {
            if (isLightOn) {
                mDBV.setTorchOff();
                if (Build.VERSION.SDK_INT>=21){
                    ivLight.setImageTintList(ColorStateList.valueOf(Color.parseColor("#ffffff")));
                }
            } else {
                mDBV.setTorchOn();
                if (Build.VERSION.SDK_INT>=21){
                    ivLight.setImageTintList(ColorStateList.valueOf(Color.parseColor("#FF5E29")));
                }
            }
            isLightOn = !isLightOn;
        }

    }

    //检测设备是否有闪光灯
    private boolean hasFlash() {
        // Asks the package manager for FEATURE_CAMERA_FLASH; on a device without it, the
        // flashlight button does nothing.
        return mWXSDKInstance.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

}
