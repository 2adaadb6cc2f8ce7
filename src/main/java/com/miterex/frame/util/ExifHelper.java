/*
 * Reads a picture's EXIF orientation tag and maps it to a clockwise rotation in degrees. The calls
 * must come in order: createInFile, then readExifData, then getOrientation. Without readExifData
 * the field stays 0, which maps to 0.
 */
package com.miterex.frame.util;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * 读取图片 EXIF 中的方向
 */
public class ExifHelper {
    private ExifInterface inFile;
    private int orientation;

    public void createInFile(String filePath) throws IOException {
        inFile = new ExifInterface(filePath);
    }

    public void readExifData() {
        // A missing tag falls back to ORIENTATION_NORMAL, which maps to 0.
        orientation = inFile.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    }

    /**
     * 图片需顺时针转正的角度，没有方向时为 0
     */
    public int getOrientation() {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            // Flip and transpose values also land here and give 0.
            default:
                return 0;
        }
    }
}
