/*
 * Loads an image file scaled down so its longer side is at most maxLength, optionally rotated, and
 * saves or resizes bitmaps. Loading first decodes only the bounds, then picks a power-of-two
 * sample size, then applies the exact scale and the rotation in one matrix.
 */
package com.miterex.frame.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImgUtil {
    /**
     * 读取图片并缩小，长边不超过 maxLength；读不出时为 null
     */
    public static Bitmap getLittleBitmap(String path, int maxLength) {
        return getLittleBitmap(path, maxLength, 0);
    }

    /**
     * 读取图片、缩小并旋转 rotation 度
     */
    public static Bitmap getLittleBitmap(String path, int maxLength, int rotation) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        // A width and height of 0 or -1 mean the file could not be decoded.
        if (longer <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the next halving still stays at or above maxLength. With
        // longer 4000 and maxLength 800 it goes 1, 2, 4 and stops at 4000/8 = 500, so the decode
        // is about 1000 px on the longer side.
        while (longer / (options.inSampleSize * 2) >= maxLength) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Finishes the reduction exactly: 800 / 1000 gives a scale of 0.8. The min with 1 keeps
        // small images from being enlarged.
        float scale = Math.min(1f, (float) maxLength / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 存为 JPEG；bitmap 为 null 时不写文件
     */
    public static void saveBitmap(Bitmap bitmap, String path, int quality) {
        if (bitmap == null) {
            return;
        }
        // try-with-resources closes the stream even when compress fails; write errors are only
        // printed.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缩放到 width × height；bitmap 为 null 时为 null
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
