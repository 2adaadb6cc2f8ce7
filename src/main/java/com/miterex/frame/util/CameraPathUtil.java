/*
 * Builds and prunes a tree of per-day folders under the camera plugin's root directory.
 * getPathByFace adds a date folder to the root path that getPathFaceRoot gives. delPathByFace
 * walks each child of that root, deletes old plain files inside it, and then removes any child
 * folder left empty. Exceptions are caught and printed, so a failed cleanup does not reach the
 * caller.
 */
package com.miterex.frame.util;

import com.solmera.plugins.camera.Util;

import java.io.File;
import java.util.Date;

public class CameraPathUtil {

    public static String getPathFaceRoot() {
        return Util.getRootFile().toString() + "/";
    }

    public static String getPathByFace() {
        // The folder name is today's date as eight digits, year then month then day, so every call
        // on the same day returns the same folder.
        String fileDir = DateUtil.getDateStr(new Date(), "yyyyMMdd");
        return getPathFaceRoot() + fileDir + "/";
    }

    public static void delPathByFace() {
        try {
            System.out.println("delPathByFace======");
            String fileDir = getPathFaceRoot();
            File file = new File(fileDir);
            File[] fileDirs = file.listFiles();
            Date now = new Date();
            if (fileDirs != null) {
                for (File fDir : fileDirs) {
                    // Only entries one level below the root are checked; listFiles returns null
                    // for a plain file, so files lying directly in the root are skipped.
                    File[] files = fDir.listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            if (files[i].isFile()) {
                                Date modified = new Date(files[i].lastModified());

                                // The check is strict, so a file whose daysBetween value is
                                // exactly 7 is kept; subfolders are never deleted here.
                                if (DateUtil.daysBetween(now, modified) > 7) {// 7天
                                    System.out.println("delPathByFace======file=" + files[i].getAbsolutePath());
                                    files[i].delete();
                                }
                            }
                        }
                        // 删除已清空的日期目录
                        files = fDir.listFiles();
                        // The folder is listed again after the deletions, so it is removed only if
                        // nothing at all is left in it.
                        if (files != null && files.length == 0) {
                            fDir.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
