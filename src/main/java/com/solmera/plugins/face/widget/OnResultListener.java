/*
 * Callback pair for APIService requests: each request ends in onResult or onError.
 */
package com.solmera.plugins.face.widget;

import com.solmera.plugins.face.exception.FaceError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(FaceError error);
}
