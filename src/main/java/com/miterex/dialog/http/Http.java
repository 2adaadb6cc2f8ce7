/*
 * Process-wide lazy singleton holding one OkHttp client with 15-second connect and read timeouts.
 * setmContext must run before initHttpClient with cache true, because the cache directory comes
 * from that context. Repeated initHttpClient calls keep the same client but set a new cache each
 * time cache is true.
 */
package com.miterex.dialog.http;

import android.content.Context;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 共用的 OkHttp 客户端
 */
public class Http {
    private static Http sInstance;
    private Context mContext;
    private OkHttpClient mOkHttpClient;

    public static synchronized Http getInstance() {
        if (sInstance == null) {
            sInstance = new Http();
        }
        return sInstance;
    }

    public void setmContext(Context context) {
        mContext = context;
    }

    /** 第一次调用时建客户端; cache 为 true 时响应缓存在应用缓存目录的 cacheName 下 */
    public void initHttpClient(String cacheName, boolean cache) {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient();
            mOkHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
            mOkHttpClient.setReadTimeout(15, TimeUnit.SECONDS);
        }
        if (cache) {
            // 10 * 1024 * 1024 = 10,485,760 bytes is the largest size the cache may reach.
            mOkHttpClient.setCache(new Cache(new File(mContext.getCacheDir(), cacheName), 10 * 1024 * 1024));
        }
    }

    public OkHttpClient getmOkHttpClient() {
        return mOkHttpClient;
    }
}
