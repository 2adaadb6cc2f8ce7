/*
 * Writes the given text, with a fixed prefix, to standard output only.
 */
package com.miterex.zjc.utdts.sync;

public class UploadLogUtil {
    public static void saveUserLog (String info) {
        System.out.println("UploadLogUtil======" + info);
    }
}
