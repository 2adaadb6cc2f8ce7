/*
 * Returns the app's external pictures folder as a path with a trailing slash, so callers can
 * append a file name. mkdirs does no harm when the folder exists.
 */
package com.solmera.plugins.heatrenewal;

import android.os.Environment;

import com.miterex.zjc.utdts.WXApplication;

import java.io.File;

public class FileDownLoaderTask {
    /**
     * 应用的照片目录，以 "/" 结尾，不存在时创建
     */
    public static String getPhotoFile() {
        File dir = WXApplication.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir.getPath() + "/";
    }
}
