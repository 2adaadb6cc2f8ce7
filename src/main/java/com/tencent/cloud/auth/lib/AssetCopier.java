/*
 * Reads a text asset line by line, joins the lines, Base64-decodes the result and writes the bytes
 * to a target file. AuthApi uses it to put the certificate file in place before native init.
 */
package com.tencent.cloud.auth.lib;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

class AssetCopier {

  public static boolean copyAssetAndDecode(Context context, String sourceFilePath,
      String targetFilePath) {
    // try-with-resources closes all four streams, in reverse order, even when reading or decoding
    // throws.
    try (
        InputStream is = context.getAssets().open(sourceFilePath);
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);
        FileOutputStream fos = new FileOutputStream(targetFilePath)) {
      StringBuilder stringBuilder = new StringBuilder();
      String line;
      while ((line = br.readLine()) != null) {
        // readLine strips line endings, so the lines are joined with no separators before
        // decoding.
        stringBuilder.append(line);
      }
      byte[] buffer = Base64.decode(stringBuilder.toString(), Base64.NO_WRAP);
      fos.write(buffer, 0, buffer.length);
      return true;
    } catch (Exception e) {
      // On any exception the error is only logged, and the method still returns true.
      Log.e("AssetsUtil", "copyAssetAndDecode error!");
    }
    return true;
  }
}
