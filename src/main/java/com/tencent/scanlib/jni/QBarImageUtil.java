/*
 * Static wrappers over QbarNative's image conversion routines: each returns -1 when one of the
 * arrays it checks is null, and otherwise returns the native call's result unchanged.
 */
package com.tencent.scanlib.jni;

public class QBarImageUtil {


    /**
     * The element count sent to native code is always src.length, so the whole source array is
     * converted.
     */
    public static int arrayConvert(int type, byte[] src, int[] dst) {
        if (src == null || dst == null) {
            return -1;
        }
        return QbarNative.nativeArrayConvert(type, src.length, src, dst);
    }

    public static int cropGray2(byte[] src, byte[] dst, int width, int height, int cropSize) {
        if (src == null || dst == null) {
            return -1;
        }
        return QbarNative.nativeCropGray2(src, dst, width, height, cropSize);
    }

    /**
     * Only outyuv and src are null-checked here; outk is passed through as given.
     */
    public static int gray_rotate_crop_sub(byte[] outyuv, int[] outk, byte[] src, int width, int height, int x, int y, int dx, int dy, int out_w, int out_h) {
        if (outyuv == null || src == null) {
            return -1;
        }
        return QbarNative.nativeGrayRotateCropSub(src, width, height, x, y, dx, dy, outyuv, outk, out_w, out_h);
    }

    /**
     * Full-frame case of gray_rotate_crop_sub: the crop starts at 0,0 and spans the whole image,
     * so width 640 and height 480 become a crop of (0, 0, 640, 480).
     */
    public static int gray_rotate_sub(byte[] outyuv, int[] outk, byte[] src, int width, int height, int out_w, int out_h) {
        if (outyuv == null || src == null) {
            return -1;
        }
        return QbarNative.nativeGrayRotateCropSub(src, width, height, 0, 0, width, height, outyuv, outk, out_w, out_h);
    }

    public static int transBytes(int[] pixels, byte[] bytes, int width, int height) {
        if (pixels == null || bytes == null) {
            return -1;
        }
        return QbarNative.nativeTransBytes(pixels, bytes, width, height);
    }

    public static int transPixels(int[] pixels, byte[] bytes, int width, int height) {
        if (pixels == null || bytes == null) {
            return -1;
        }
        return QbarNative.nativeTransPixels(pixels, bytes, width, height);
    }

    public static int yuvRotate(byte[] src, byte[] dst, int width, int height) {
        if (src == null || dst == null) {
            return -1;
        }
        return QbarNative.nativeYUVrotate(src, dst, width, height);
    }

    /**
     * Takes a single buffer, so any rotated output can only come back through data itself, unlike
     * yuvRotate, which has a separate dst.
     */
    public static int yuvRotateLessMemcost(byte[] data, int width, int height) {
        if (data == null) {
            return -1;
        }
        return QbarNative.nativeYUVrotateLess(data, width, height);
    }

    public static int yuvToCropIntArray(byte[] src, int[] dst, int width, int height, int dx, int dy, int x, int y) {
        if (src == null || dst == null) {
            return -1;
        }
        return QbarNative.nativeYuvToCropIntArray(src, dst, width, height, dx, dy, x, y);
    }

}
