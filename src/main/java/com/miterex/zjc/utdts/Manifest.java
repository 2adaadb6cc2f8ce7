/*
 * Holds the package-qualified name of a custom permission as a string constant.
 */
package com.miterex.zjc.utdts;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.miterex.zjc.utdts.permission.JPUSH_MESSAGE";
  }
}
