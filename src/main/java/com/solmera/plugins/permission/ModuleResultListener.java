/*
 * Callback contract that receives one untyped result object.
 */
package com.solmera.plugins.permission;

public interface ModuleResultListener {
     void onResult(Object result);
}
