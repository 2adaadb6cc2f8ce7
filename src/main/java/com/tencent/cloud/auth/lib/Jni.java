/*
 * Forwards to QbarNative. Loading the class loads the txy_ai_qbar native library, the constructor
 * initialises the native side with the certificate path and credentials, and auth and startCheck
 * pass their arguments straight to native calls. AuthResult is a plain holder that the native auth
 * fills in and that AuthApi reads.
 */
package com.tencent.cloud.auth.lib;

import android.content.Context;

import com.tencent.scanlib.jni.QbarNative;

public class Jni {

  static {
    // The static initializer runs once, when the class is initialised, before any QbarNative
    // instance is created.
    System.loadLibrary("txy_ai_qbar");
  }

  private QbarNative qbarNative = new QbarNative();

  Jni(String cert, String clientId, String secret, String signKey) {
    qbarNative.nativeInit(cert, clientId, secret, signKey);
  }

  public static class AuthResult {
    long startTime;
    long endTime;
    int errorCode;
    String errorMsg;

    /**
     * This defaults to 1, and AuthApi starts its background check only when the value is 2 after
     * auth.
     */
    long checkUpdateTime = 1;

    @Override
    public String toString() {
      return "AuthResult{" +
          "startTime=" + startTime +
          ", endTime=" + endTime +
          ", errorCode=" + errorCode +
          ", errorMsg='" + errorMsg + '\'' +
          ", checkUpdateTime=" + checkUpdateTime +
          '}';
    }
  }

  void auth(Context context, String app, String sign, String licensePath, AuthResult authResult) {
    // The native call fills authResult in place rather than returning a value.
    qbarNative.auth(context, app, sign, licensePath, authResult);
  }


  long startCheck(Context context, String app, String sign, String licensePath,
      long lastRequestTime) {
    return qbarNative.startCheck(context, app, sign, licensePath, lastRequestTime);
  }
}
