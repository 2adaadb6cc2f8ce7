/*
 * Represents an error as a code (a numeric value and a name), an optional message and an optional
 * cause Error, so errors can be chained and printed as one string. Factories either take a code
 * directly or look one up by value in an array of codes. When no code in the array matches, a
 * made-up UNDEFINE_ERROR code is created that keeps the requested value. A code value of 0 means
 * success, and -111 means a network error.
 */
package com.tencent.cloud.auth.lib;

import java.util.HashSet;
import java.util.Set;

public class Error {

  interface ErrorCode {

    /**
     * @return 错误码值
     */
    int getCodeValue();

    /**
     * @return 错误码名称
     */
    String getCodeName();
  }

  private final ErrorCode mCode;

  private final String mMsg;

  private final Error mCause;

  /**
   * Throws on the first repeated value and reports the repeating code's name; for example, the
   * values {1, 2, 1} throw at the third entry. A null array or one with fewer than two entries is
   * not checked.
   */
  private static void checkedDuplicateCodeValue(ErrorCode[] codes) {
    if (codes != null && codes.length >= 2) {
      Set<Integer> codeValues = new HashSet<>(codes.length);
      for (ErrorCode code : codes) {
        if (!codeValues.add(code.getCodeValue())) {
          throw new RuntimeException("枚举类 " + code.getCodeName() + " 的 codeValue 重复, 请检查代码");
        }
      }
    }
  }

  /**
   * codes must not be null here, because the loop iterates over it after the duplicate check has
   * let null through.
   */
  private static ErrorCode findCode(ErrorCode[] codes, final int codeValue) {
    checkedDuplicateCodeValue(codes);
    for (final ErrorCode code : codes) {
      if (code.getCodeValue() == codeValue) {
        return code;
      }
    }
    // The fallback keeps codeValue so getCodeNumber still reports it. Its name is built from the
    // class of codes[0], so the array must be non-empty by the time getCodeName is called.
    return new ErrorCode() {
      @Override
      public String getCodeName() {
        return codes[0].getClass().getSimpleName() + ".UNDEFINE_ERROR";
      }

      @Override
      public int getCodeValue() {
        return codeValue;
      }
    };
  }

  static Error of(ErrorCode[] codes, int codeValue, String msg, Error cause) {
    return of(Error.findCode(codes, codeValue), msg, cause);
  }

  static Error of(ErrorCode[] codes, int codeValue, String msg) {
    return of(Error.findCode(codes, codeValue), msg);
  }

  static Error of(ErrorCode[] codes, int codeValue, Error cause) {
    return of(Error.findCode(codes, codeValue), cause);
  }

  static Error of(ErrorCode[] codes, int codeValue) {
    return of(Error.findCode(codes, codeValue));
  }

  private static Error of(ErrorCode code, String msg, Error cause) {
    return new Error(code, msg, cause);
  }

  private static Error of(ErrorCode code, String msg) {
    return new Error(code, msg, null);
  }

  static Error of(ErrorCode code, Error cause) {
    return new Error(code, null, cause);
  }

  static Error of(ErrorCode code) {
    return new Error(code, null, null);
  }


  static class EmptyErrorHolder {

    /**
     * This one shared instance has code -1, so isSucceed on it is false.
     */
    private static final Error EMPTY_ERROR = new Error(new ErrorCode() {
      @Override
      public int getCodeValue() {
        return -1;
      }

      @Override
      public String getCodeName() {
        return "EMPTY_ERROR";
      }
    }, "EMPTY_ERROR", null);

    Error error = EMPTY_ERROR;
  }

  public String getCode() {
    return mCode.getCodeName() + "(" + mCode.getCodeValue() + ")";
  }

  public int getCodeNumber() {
    return mCode.getCodeValue();
  }

  /**
   * A code named NAME with value 3, message "x" and a cause gives "NAME(3)[x]" then a newline, a
   * tab and "<< " followed by the cause's own chain. This repeats down the chain, because toString
   * calls getErrorChain.
   */
  public String getErrorChain() {
    StringBuilder sb = new StringBuilder();
    sb.append(getCode());
    if (mMsg != null && !mMsg.isEmpty()) {
      sb.append("[").append(mMsg).append("]");
    }

    if (mCause != null) {
      sb.append("\n\t<< ").append(mCause.toString());
    }
    return sb.toString();
  }

  public boolean isNetWorkErr() {
    return mCode.getCodeValue() == -111;
  }

  public boolean isSucceed() {
    return mCode.getCodeValue() == 0;
  }

  @Override
  public String toString() {
    return getErrorChain();
  }

  private Error(ErrorCode code, String msg, Error cause) {
    // A null code throws NullPointerException, so every Error has a code.
    if (code == null) {
      throw new NullPointerException("Error.code can not be null");
    }

    // getEnumConstants returns null unless the code's class is an enum, so the duplicate check
    // runs only for enum-based codes, and then on every Error that is built.
    checkedDuplicateCodeValue(((Class<? extends ErrorCode>) code.getClass()).getEnumConstants());
    this.mCode = code;
    this.mMsg = msg;
    this.mCause = cause;
  }
}
