// Replacement for OkGo's StringCallback (OkGo is not served): called on the main thread with the answer
// as text; onError for a failed request or an HTTP error status.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {
    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
        Log.w("OkGo", "request failed: " + response.body(), response.getException());
    }
}
