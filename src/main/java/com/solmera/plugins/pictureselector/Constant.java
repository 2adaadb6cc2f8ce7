/*
 * Shared picture-selector constants; DIR_ROOT is built once, when the class is first loaded, from
 * FileUtils.getRootPath() plus "PictureSelector" and separators.
 */
package com.solmera.plugins.pictureselector;

import java.io.File;

public class Constant {
    public static final int CAMERA = 1;
    public static final int ALBUM = CAMERA + 1;
    public static final int CANCEL = 0;
    public static final String APP_NAME = "PictureSelector";

    public static final String BASE_DIR = APP_NAME + File.separator;
    public static final String DIR_ROOT = FileUtils.getRootPath() + File.separator + BASE_DIR;


}
