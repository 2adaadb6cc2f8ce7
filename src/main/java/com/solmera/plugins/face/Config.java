/*
 * Holds shared static string settings: two keys, a license ID, a license file name and a group ID.
 */
package com.solmera.plugins.face;

public class Config {
    /**
     * Public and non-final, so any code can reassign these values at runtime.
     */
    public static String apiKey = "YOUR_API_KEY";
    public static String secretKey = "YOUR_SECRET_KEY";
    public static String licenseID = "YOUR_LICENSE_ID";
    /*授权文件名*/
    public static String licenseFileName = "idl-license.faceexample-face-android-1";
    /*用户组*/
    public static String groupID = "YOUTE_TEST";
}
