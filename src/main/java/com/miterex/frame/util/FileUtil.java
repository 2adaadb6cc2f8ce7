/*
 * Creates a directory with any missing parents; the result of mkdirs is ignored.
 */
package com.miterex.frame.util;

import java.io.File;

public class FileUtil {
    /**
     * 目录不存在时创建（含上级目录）
     */
    public static void createPath(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
