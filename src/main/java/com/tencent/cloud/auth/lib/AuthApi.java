/*
 * Wraps a native license check. The constructor makes sure a certificate file exists in app
 * storage, decoding it from an asset when missing, and hands it with the client credentials to
 * Jni. authenticate passes the package name, the signing certificate hash and a license path to
 * native auth, which fills a Jni.AuthResult. When that result asks for it, a background task runs
 * a second native check. The result is then wrapped in an AuthResponse whose Error carries the
 * native code and message.
 */
package com.tencent.cloud.auth.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.tencent.could.component.common.ai.utils.ThreadPoolUtil;
import com.tencent.scanlib.d.h;
import com.tencent.scanlib.d.l;

import java.io.File;
import java.security.MessageDigest;

public class AuthApi {

  public static class AuthResponse {

    public final Error error;

    public final long startTime;

    public final long endTime;

    public final int versionCode;

    AuthResponse(Error error, long startTime, long endTime, int versionCode) {
      this.error = error;
      this.startTime = startTime;
      this.endTime = endTime;
      this.versionCode = versionCode;
    }

    @Override
    public String toString() {
      final StringBuffer sb = new StringBuffer("AuthResult{");
      // A code value of 0 counts as success, and only then are the validity times and version
      // printed; otherwise the error chain is printed.
      if (!error.isSucceed()) {
        sb.append(error.toString());
      } else {
        sb.append("startTime=").append(startTime);
        sb.append(", endTime=").append(endTime);
        sb.append(", versionCode=").append(versionCode);
      }
      sb.append('}');
      return sb.toString();
    }
  }

  public static class AuthConfig {

    /**
     * The constructor is private, so instances come only from of(), and the signing key is a fixed
     * value rather than a parameter.
     */
    private AuthConfig(Context context, String clientId, String clientSecret) {
      this.context = context;
      this.clientId = clientId;
      this.clientSecret = clientSecret;
      signingKey = "YOUR_SIGNING_KEY";
    }

    private Context context;

    private String clientId;

    private String clientSecret;

    private String signingKey;

    public static AuthConfig of(Context context, String clientId, String clientSecret) {
      return new AuthConfig(context, clientId, clientSecret);
    }
  }

  private AuthConfig config;

  private final Jni jni;

  public AuthApi(AuthConfig config) {
    this.config = config;
    String certFullName = "com.tencent.cloud.auth.lib/ca/cacert.pem";
    File cert = new File(config.context.getFilesDir(), certFullName);
    // mkdirs creates the com.tencent.cloud.auth.lib/ca directories first, because FileOutputStream
    // in AssetCopier does not create parent directories.
    cert.getParentFile().mkdirs();
    // The asset is decoded only when the file is missing, so a file that already exists from an
    // earlier run is reused as it is.
    if (!cert.exists()) {
      Log.e("AuthApi", "not found need copy");
      AssetCopier.copyAssetAndDecode(config.context, "qbar/enbaseinfo.bin", cert.getAbsolutePath());
    }
    // Building Jni loads the native library and calls nativeInit with the certificate path, so the
    // file has to be in place before this line.
    jni = new Jni(cert.getAbsolutePath(), this.config.clientId, this.config.clientSecret,
        config.signingKey);
  }

  public AuthResponse authenticate() {
    // The holder's shared EMPTY_ERROR becomes the cause attached to the returned Error.
    final Error.EmptyErrorHolder emptyError = new Error.EmptyErrorHolder();
    final Jni.AuthResult authResult = new Jni.AuthResult();
    final Context context = config.context;
    final String licensePath = context.getFilesDir().getAbsolutePath() + "com.tencent.cloud.iai.auth.lic";
    final String packageName = config.context.getPackageName();
    final String signatureHash = signatureHash(config.context);
    jni.auth(config.context, packageName, signatureHash, licensePath, authResult);
    // AuthResult starts with checkUpdateTime at 1, so the background check runs only when the
    // native auth has set it to 2.
    if (authResult.checkUpdateTime == 2) {
      //后台请求
      ThreadPoolUtil.getInstance().addWork(new Runnable() {
        @Override
        public void run() {
          long lastTime = l.a(context);
          long res = jni.startCheck(config.context, packageName, signatureHash, licensePath, lastTime);
          h.a().b("AuthApi", "check time result: " + res);
          // Any result other than 1 is passed back to l.a together with the context.
          if (res != 1) {
            l.a(context, res);
          }
        }
      });
    }
    h.a().a("AuthApi", "get checkUpdateTime: " + authResult.toString());
    // The version code passed on is always 1.
    return buildResult(authResult, emptyError.error, 1);
  }

  private static String signatureHash(Context context) {
    String res = "";
    try {
      PackageInfo packageInfo = context.getPackageManager()
          .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
      // Only the first signer's certificate is hashed. With no signatures, the exception is caught
      // and an empty string is returned.
      Signature signatures = packageInfo.signatures[0];
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.update(signatures.toByteArray());
      res = toHex(digest.digest());
      digest = MessageDigest.getInstance("SHA1");
      digest.update(signatures.toByteArray());
      // res is assigned last from the SHA1 digest, so the method returns 40 uppercase hex
      // characters.
      res = toHex(digest.digest());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return res;
  }

  private final static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

  /**
   * Each byte becomes two uppercase hex characters, high nibble first. For example, byte -1 masks
   * to 255 and gives "FF", byte 10 gives "0A", and an empty array gives "".
   */
  public static String toHex(byte[] data) {
    final char[] chars = new char[data.length * 2];
    for (int i = 0; i < data.length; i++) {
      int b = data[i] & 0xFF; //转换为无符号整型
      int j = i * 2;
      chars[j] = HEX_DIGITS[b >>> 4]; //高4位
      chars[j + 1] = HEX_DIGITS[b & 15]; //低4位
    }
    return new String(chars);
  }

  private static AuthResponse buildResult(final Jni.AuthResult authResult, Error error,
      int versionCode) {
    // The anonymous code reads authResult's fields only when its methods are called. Error's
    // constructor gets null from getEnumConstants for this non-enum class, so it skips the
    // duplicate check.
    Error.ErrorCode errorCode = new Error.ErrorCode() {
      @Override
      public int getCodeValue() {
        return authResult.errorCode;
      }

      @Override
      public String getCodeName() {
        return authResult.errorMsg;
      }
    };
    return new AuthResponse(
        Error.of(errorCode, error),
        authResult.startTime,
        authResult.endTime,
        versionCode);
  }
}
