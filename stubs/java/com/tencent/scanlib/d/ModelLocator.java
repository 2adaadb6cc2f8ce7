// Stand-in for the QBar SDK's model locator (the SDK is not served): the folder for the decoder's model files.
// The ZXing-based decoder needs none.
package com.tencent.scanlib.d;

import android.content.Context;

import java.io.File;

public class ModelLocator {
    public static String getModelPath(Context context) {
        return new File(context.getFilesDir(), "qbar").getAbsolutePath();
    }
}
