/*
 * Returns the absolute path of the shared external storage root, not an app-specific folder.
 */
package com.solmera.plugins.pictureselector;

import android.os.Environment;

public class FileUtils {
    /**
     * 设备存储的根目录
     */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
