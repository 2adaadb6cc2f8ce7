/*
 * Singleton entry point for the scanning kit. initQBarCodeKit stores the config, creates the
 * decoder, starts authentication and sets up logging and crash reporting from the config. The auth
 * callback's result is kept and later gates startDefaultQBarScan, which passes the result to the
 * scan activity as intent extras. Still-image decoding first loads the decoder models on demand
 * through initScanFile, then reads the bitmap's pixels into an int array. Before initQBarCodeKit
 * succeeds the decoder is null, so both decode methods return null.
 */
package com.tencent.scanlib.kit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.tencent.cloud.auth.lib.Error;
import com.tencent.could.component.common.ai.callback.CrashListener;
import com.tencent.could.component.common.ai.utils.CloudCrashHandler;
import com.tencent.scanlib.activity.QBarCodeScanActivity;
import com.tencent.scanlib.activity.ScanActivityManager;
import com.tencent.scanlib.c.AuthManager;
import com.tencent.scanlib.d.CrashReporter;
import com.tencent.scanlib.d.Logger;
import com.tencent.scanlib.d.ModelLocator;
import com.tencent.scanlib.decoder.DecodeEngine;
import com.tencent.scanlib.decoder.QBar;
import com.tencent.scanlib.decoder.QBarDecoder;
import com.tencent.scanlib.model.ScanResult;
import com.tencent.scanlib.model.ScanResultWithDetect;

import java.util.List;

public class QBarCodeKit {
    public static final String AUTH_RESULT = "auth_result";
    public static final String AUTH_RESULT_CODE = "auth_result_code";
    private static final String PAGE_NAME_FILTER = "com.tencent";
    private static final String TAG = "QBarCodeKit";
    /**
     * Static and shared across calls; startDefaultQBarScan sets it even when the scan is then
     * refused.
     */
    private static QBarSdkCallback callback;
    private static final QBarCodeKit instance = new QBarCodeKit();
    /**
     * Public and mutable; initScanFile applies it to the decoder only when models load, so changes
     * made before the first successful load take effect.
     */
    public static int[] readers = {2, 1, 4, 5, 3};
    private QBarDecoder qBarAIDecoder;
    private QBarConfig qBarConfig;
    /**
     * Stays null until the auth callback runs; startDefaultQBarScan refuses to open the scan
     * screen while it is null.
     */
    private Error toQBarError;

    public interface OnSdkKitInitCallback {
        void onInitResult(String code, String message);
    }

    public static QBarSdkCallback getCallback() {
        return callback;
    }

    public static QBarCodeKit getInstance() {
        return instance;
    }

    private void initCrashHandler(Context context) {
        CloudCrashHandler.instance().init(context, "qbar", true, PAGE_NAME_FILTER, true);
        // The listener reads qBarConfig when a crash happens, not at install time: a null config
        // or one that leaves upload open means the crash is reported.
        CloudCrashHandler.instance().addCrashListener(new CrashListener() {
            @Override
            public void onCrash(String message) {
                if (QBarCodeKit.this.qBarConfig == null) {
                    CrashReporter.report("qbar_crash", message);
                } else if (!QBarCodeKit.this.qBarConfig.isCloseUploadCrash()) {
                    CrashReporter.report("qbar_crash", message);
                }
            }
        });
        CrashReporter.init(context);
    }

    // Loads the decoder models on first use and applies the reader list
    private void initScanFile(Context context) {
        // If model loading fails, readers are not applied and the next decode call tries init
        // again.
        if (!this.qBarAIDecoder.isInitialized()) {
            this.qBarAIDecoder.init(1, ModelLocator.getModelPath(context));
            if (this.qBarAIDecoder.isInitialized()) {
                this.qBarAIDecoder.setReaders(readers);
            }
        }
    }

    public static void setCallback(QBarSdkCallback qBarSdkCallback) {
        callback = qBarSdkCallback;
    }

    /**
     * Returns null without logging when bitmap or decoder is null. The int array holds width times
     * height entries, e.g. 1080x1920 gives 2,073,600, and a stride equal to the width packs rows
     * back to back.
     */
    public List<ScanResultWithDetect> decodeImageWithDetect(Bitmap bitmap, Context context) {
        List<ScanResultWithDetect> list = null;
        if (!(bitmap == null || this.qBarAIDecoder == null)) {
            initScanFile(context);
            int[] pixels = new int[(bitmap.getWidth() * bitmap.getHeight())];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            list = this.qBarAIDecoder.decodeWithDetect(pixels, new Point(bitmap.getWidth(), bitmap.getHeight()));
        }
        return list;
    }

    /**
     * Same pixel extraction as decodeImageWithDetect, but a null bitmap or decoder is logged
     * before null is returned.
     */
    public List<ScanResult> decodeImageWithQBar(Bitmap bitmap, Context context) {
        List<ScanResult> list = null;
        if (bitmap == null || this.qBarAIDecoder == null) {
            Logger.getInstance().error(TAG, "bitmap is null, or qBarAIDecoder is null");
        } else {
            initScanFile(context);
            int[] pixels = new int[(bitmap.getWidth() * bitmap.getHeight())];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            list = this.qBarAIDecoder.decode(pixels, new Point(bitmap.getWidth(), bitmap.getHeight()));
        }
        return list;
    }

    public QBarConfig getQBarConfig() {
        return this.qBarConfig;
    }

    public String getVersion() {
        // Combines a fixed kit label with the native library's version string.
        return "QBarCode-v1.0.9.11_" + QBar.getVersion();
    }

    public void initQBarCodeKit(String appId, String secretKey, Context context, OnSdkKitInitCallback onSdkKitInitCallback) {
        initQBarCodeKit(appId, secretKey, context, null, onSdkKitInitCallback);
    }

    /**
     * Only the logger and decode engine are released; this kit's decoder, config and auth result
     * fields keep their values.
     */
    public void release() {
        Logger.getInstance().release();
        DecodeEngine.getInstance().release();
    }

    /**
     * A null activity does nothing, not even storing the callback; otherwise the callback is
     * stored before the auth check.
     */
    public void startDefaultQBarScan(Activity activity, QBarSdkCallback qBarSdkCallback) {
        if (activity != null) {
            setCallback(qBarSdkCallback);
            if (this.toQBarError == null) {
                qBarSdkCallback.onFail(1000, "please waiting result finish!");
                return;
            }
            Intent intent = new Intent(activity, QBarCodeScanActivity.class);
            // The literal extra keys equal AUTH_RESULT and AUTH_RESULT_CODE; the code string and
            // its number are both sent.
            intent.putExtra("auth_result", this.toQBarError.getCode());
            intent.putExtra("auth_result_code", this.toQBarError.getCodeNumber());
            activity.startActivity(intent);
        }
    }

    private QBarCodeKit() {
    }

    /**
     * If context, appId or secretKey is null, the call does nothing and earlier state stays. Each
     * accepted call replaces the config and creates a new decoder, so models loaded before must
     * load again. Logging gets the application context and the config's flag only when a config is
     * given; crash handling is installed unless the config closes crash upload.
     */
    public void initQBarCodeKit(String appId, String secretKey, Context context, QBarConfig config, OnSdkKitInitCallback onSdkKitInitCallback) {
        if (context != null && appId != null && secretKey != null) {
            this.qBarConfig = config;
            ScanActivityManager.getInstance().init(context.getApplicationContext());
            this.qBarAIDecoder = new QBarDecoder(TAG);
            AuthManager.getInstance().init(appId, secretKey, context, new AuthManager.AuthCallback() {
                @Override
                public void onInitResult(Error error) {
                    // Stored before forwarding; the listener gets the numeric code as a string
                    // first and the code text as the message.
                    QBarCodeKit.this.toQBarError = error;
                    if (onSdkKitInitCallback != null) {
                        onSdkKitInitCallback.onInitResult(error.getCodeNumber() + "", error.getCode());
                    }
                }
            });
            if (config != null) {
                Logger.getInstance().init(context.getApplicationContext());
                Logger.getInstance().setEnabled(config.isOpenLog());
            } else {
                Logger.getInstance().setEnabled(false);
            }
            if (config == null) {
                initCrashHandler(context.getApplicationContext());
            } else if (!config.isCloseUploadCrash()) {
                initCrashHandler(context.getApplicationContext());
            }
        }
    }
}
