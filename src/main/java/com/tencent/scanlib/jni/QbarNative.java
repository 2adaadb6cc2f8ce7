/*
 * JNI declarations for the native library txy_ai_qbar, which the static initializer loads when the
 * class is first initialized. Static methods cover code encoding, the version string and image
 * conversion. Instance methods cover decoder setup, scanning, reading results by qbarId and
 * authentication. The nested classes are plain field holders exchanged with native code.
 */
package com.tencent.scanlib.jni;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.cloud.auth.lib.Jni;

public class QbarNative {

    public static native int Encode(byte[] output, int[] size, String content, int w, int format, String charset, int level);

    public static native int EncodeBitmap(String content, Bitmap bitmap, int margin, int format, int w, int h, String charset, int level);

    public static native String GetVersion();

    /**
     * These protected conversions are reachable only within this package or from subclasses;
     * QBarImageUtil wraps each of them with null checks.
     */
    protected static native int nativeArrayConvert(int type, int length, byte[] src, int[] dst);

    protected static native int nativeCropGray2(byte[] src, byte[] dst, int w, int h, int cropsize);

    protected static native int nativeGrayRotateCropSub(byte[] src, int width, int height, int x, int y, int dx, int dy, byte[] outgray, int[] outcolor, int out_w, int out_h);

    protected static native int nativeTransBytes(int[] pixels, byte[] bytes, int width, int height);

    protected static native int nativeTransPixels(int[] pixels, byte[] bytes, int width, int height);

    protected static native int nativeYUVrotate(byte[] src, byte[] dst, int w, int h);

    protected static native int nativeYUVrotateLess(byte[] src, int w, int h);

    protected static native int nativeYuvToCropIntArray(byte[] yuv, int[] dst, int w, int h, int dx, int dy, int src_w, int src_h);

    /**
     * The array arguments here and in GetResults and GetResultsWithDetectInfo are caller-allocated
     * holders exchanged with the native side, and the int return comes straight from native code.
     */
    public native int GetCodeDetectInfo(QBarCodeDetectInfo[] detectInfos, QBarPoint[] points, int qbarId);

    public native int GetOneResult(byte[] data, byte[] charset, byte[] typename, int[] pointType, int cnt);

    public native int GetResults(QBarResultJNI[] results, int qbarId);

    public native int GetResultsWithDetectInfo(QBarResultWithDetect[] results, int qbarId);

    public native int GetZoomInfo(QBarZoomInfo zoomInfo, int qbarId);

    /**
     * The model file paths reach native code through modelPath and the QbarAiModelParam fields.
     */
    public native int Init(int mode, int searchMode, String charset, String modelPath, QbarAiModelParam qbarAiModelParam);

    public native int Release(int qbarId);

    public native int ScanImage(byte[] src, int w, int h, int format);

    public native int SetReaders(int[] readerList, int readerNum, int scanConfigNum);

    public native void auth(Context context, String appId, String secretKey, String token, Jni.AuthResult authResult);

    public native void nativeInit(String appId, String sid, String key, String timestamp);

    public native long startCheck(Context context, String appId, String secretKey, String token, long timeout);

    /**
     * Holder passed in arrays to GetCodeDetectInfo alongside a parallel array of QBarPoint.
     */
    public static class QBarCodeDetectInfo {
        public float prob;
        public int readerId;
    }

    /**
     * Four x/y coordinate pairs plus a count, used by GetCodeDetectInfo and as the points field of
     * QBarResultJNI.
     */
    public static class QBarPoint {
        public int point_cnt;
        public float x0;
        public float x1;
        public float x2;
        public float x3;
        public float y0;
        public float y1;
        public float y2;
        public float y3;
    }

    public static class QBarResultJNI {
        public String charset;
        public byte[] data;
        public QBarPoint points;
        public int typeID;
        public String typeName;
    }

    /**
     * Flat holder combining QBarResultJNI's text fields, QBarPoint's coordinates and count, and
     * QBarCodeDetectInfo's prob and readerId in one object for GetResultsWithDetectInfo.
     */
    public static class QBarResultWithDetect {
        public String charset;
        public byte[] data;
        public int point_cnt;
        public float prob;
        public int readerId;
        public int typeID;
        public String typeName;
        public float x0;
        public float x1;
        public float x2;
        public float x3;
        public float y0;
        public float y1;
        public float y2;
        public float y3;
    }

    public static class QBarZoomInfo {
        public boolean isZoom;
        public float zoomFactor;

        @Override
        public String toString() {
            return "QBarZoomInfo{isZoom=" + this.isZoom + ", zoomFactor=" + this.zoomFactor + '}';
        }
    }

    /**
     * Bin and param file paths for the detect and super-resolution models, handed to Init.
     */
    public static class QbarAiModelParam {
        public String detect_model_bin_path_;
        public String detect_model_param_path_;
        public String superresolution_model_bin_path_;
        public String superresolution_model_param_path_;
    }

    static {
        // Runs on first use of the class, including through QBarImageUtil, so any native call
        // first loads the library; if it cannot be found, System.loadLibrary throws
        // UnsatisfiedLinkError at that point.
        System.loadLibrary("txy_ai_qbar");
    }
}
