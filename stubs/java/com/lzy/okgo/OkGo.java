// Replacement for OkGo (not served): requests go through OkHttp 2 (served) and callbacks come back on
// the main thread. Only what the app calls: OkGo.post(url) with tag, cacheKey, cacheMode and execute.
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;
import com.squareup.okhttp.OkHttpClient;

public class OkGo {
    static final OkHttpClient client = new OkHttpClient();

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(client, url);
    }
}
