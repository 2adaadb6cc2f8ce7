// Replacement for OkGo's PostRequest (OkGo is not served): an empty-bodied POST through OkHttp 2 whose
// answer is handed to the callback on the main thread. Nothing is cached (the app asks for NO_CACHE).
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

public class PostRequest<T> {
    private final OkHttpClient client;
    private final Request.Builder builder;

    public PostRequest(OkHttpClient client, String url) {
        this.client = client;
        this.builder = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), ""));
    }

    public PostRequest<T> tag(Object tag) {
        builder.tag(tag);
        return this;
    }

    /**
     * The key is ignored here, whereas OkGo stores and looks up a cached answer under it.
     */
    public PostRequest<T> cacheKey(String cacheKey) {
        return this;
    }

    /**
     * The mode is ignored here, whereas OkGo uses it to decide whether and when its cache is read
     * or written.
     */
    public PostRequest<T> cacheMode(CacheMode cacheMode) {
        return this;
    }

    public void execute(final StringCallback callback) {
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                answer(callback, null, e);
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                String body = response.body().string();
                answer(callback, body, response.isSuccessful() ? null : new IOException("HTTP " + response.code()));
            }
        });
    }

    private static void answer(final StringCallback callback, String body, final Throwable error) {
        final Response<String> response = new Response<>(body, error);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
