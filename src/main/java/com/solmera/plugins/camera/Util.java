/*
 * Builds the path of the camera folder under the app-specific external files directory; the folder
 * itself is not created here.
 */
package com.solmera.plugins.camera;

import com.miterex.zjc.utdts.WXApplication;

import java.io.File;

public class Util {
    /**
     * 相机图片的根目录（应用的外部文件目录下的 camera）
     */
    public static File getRootFile() {
        return new File(WXApplication.context.getExternalFilesDir(null), "camera");
    }
}
