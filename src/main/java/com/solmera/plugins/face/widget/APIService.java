/*
 * Posts form-encoded requests to the face service and delivers the parsed results to listeners on
 * the main thread. Public methods build a form and hand it to call, which attaches the stored
 * token and group id, or first fetches and saves a token and then retries itself. send posts
 * asynchronously through OkHttp and maps error_code to FaceError, and answer hands the outcome to
 * the main looper. init must run before any request, because prefs() and send use the context it
 * stores.
 */
package com.solmera.plugins.face.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.miterex.zjc.utdts.R;
import com.solmera.plugins.face.Config;
import com.solmera.plugins.face.exception.FaceError;
import com.solmera.plugins.face.model.AccessToken;
import com.solmera.plugins.face.model.LivenessVsIdcardResult;
import com.solmera.plugins.face.model.RegResult;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 人脸服务的 HTTP 客户端。服务地址是设置：prefs "face" 的 server_url，默认 R.string.face_server_url；
 * access_token 也存在 prefs "face"，没有时先用 Config 的 apiKey/secretKey 取一个。
 * 回调都在主线程；服务返回的 error_code 成为 FaceError 的错误码，网络不通为 -999。
 */
public class APIService {
    /**
     * Single shared instance, so its context and groupId are shared by every caller.
     */
    private static final APIService instance = new APIService();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper so that listeners run on the UI thread, whichever OkHttp thread got
     * the response.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    /**
     * Starts as Config.groupID after init. setGroupId affects every later send, including requests
     * still waiting on a token fetch, because call reads the field at send time.
     */
    private String groupId;

    /** 把应答的 JSON 变成结果 */
    private interface Parser<T> {
        T parse(JSONObject json) throws JSONException;
    }

    private static final Parser<RegResult> REG_RESULT = new Parser<RegResult>() {
        @Override
        public RegResult parse(JSONObject json) {
            return new RegResult(json.toString());
        }
    };

    public static APIService getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        groupId = Config.groupID;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        // Goes through send rather than call, so fetching a token never needs a token itself.
        FormEncodingBuilder form = new FormEncodingBuilder().add("client_id", ak).add("client_secret", sk);
        send("token", form, new Parser<AccessToken>() {
            @Override
            public AccessToken parse(JSONObject json) throws JSONException {
                // A reply without access_token throws JSONException, which send reports as -999.
                // Otherwise the token is committed to prefs before the listener hears of it, so
                // the retried call finds it.
                AccessToken token = new AccessToken(json.getString("access_token"));
                prefs().edit().putString("access_token", token.getAccessToken()).commit();
                return token;
            }
        }, listener);
    }

    /** 在组里搜索该用户的人脸 */
    public void verify(OnResultListener<RegResult> listener, String base64, String uid) {
        call("search", form(base64, uid), REG_RESULT, listener);
    }

    /** 注册人脸 */
    public void reg(OnResultListener<RegResult> listener, String base64, String uid, String userInfo) {
        call("add", form(base64, uid).add("user_info", userInfo), REG_RESULT, listener);
    }

    /** 替换用户的人脸 */
    public void updateFace(OnResultListener<RegResult> listener, String base64, String uid, String userInfo) {
        call("update", form(base64, uid).add("user_info", userInfo), REG_RESULT, listener);
    }

    /** 身份核验：人脸与姓名、身份证号登记的照片比对 */
    public void policeVerify(String name, String idNumber, String base64, OnResultListener<LivenessVsIdcardResult> listener) {
        FormEncodingBuilder form = new FormEncodingBuilder().add("name", name).add("id_card_number", idNumber).add("image", base64);
        call("verify", form, new Parser<LivenessVsIdcardResult>() {
            @Override
            public LivenessVsIdcardResult parse(JSONObject json) throws JSONException {
                // A missing result object or score throws JSONException and is reported as -999.
                return new LivenessVsIdcardResult(json.getJSONObject("result").getDouble("score"));
            }
        }, listener);
    }

    /** 用户的人脸列表 */
    public void getPhotoList(String uid, String username, OnResultListener<RegResult> listener) {
        call("getlist", new FormEncodingBuilder().add("user_id", uid), REG_RESULT, listener);
    }

    /** 两张人脸 1:1 比对 */
    public void match(OnResultListener<RegResult> listener, String base64, String uid, String imgBase64) {
        call("match", form(base64, uid).add("image2", imgBase64), REG_RESULT, listener);
    }

    private FormEncodingBuilder form(String base64, String uid) {
        return new FormEncodingBuilder().add("image", base64).add("user_id", uid);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("face", Context.MODE_PRIVATE);
    }

    /**
     * With no stored token, fetches one with the Config keys and re-enters call when it arrives; a
     * failure goes to the original listener. Each call made without a token starts its own fetch.
     */
    private <T> void call(final String path, final FormEncodingBuilder form, final Parser<T> parser, final OnResultListener<T> listener) {
        String token = prefs().getString("access_token", null);
        if (token == null) {
            initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
                @Override
                public void onResult(AccessToken result) {
                    call(path, form, parser, listener);
                }

                @Override
                public void onError(FaceError error) {
                    listener.onError(error);
                }
            }, context, Config.apiKey, Config.secretKey);
            return;
        }
        // Adds the token and group id onto the caller's own builder rather than a copy.
        send(path, form.add("access_token", token).add("group_id", groupId), parser, listener);
    }

    private <T> void send(String path, FormEncodingBuilder form, final Parser<T> parser, final OnResultListener<T> listener) {
        // The base address is read from prefs on every request, so a changed server_url applies to
        // the next call. path is appended as is, so the base must end in a slash.
        String url = prefs().getString("server_url", context.getString(R.string.face_server_url)) + path;
        client.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Timeouts, no connection and other I/O failures become error -999 carrying the
                // exception text.
                answer(listener, null, new FaceError(-999, e.toString()));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    // optInt gives 0 when error_code is absent, so such a reply counts as success
                    // and goes to the parser.
                    int code = json.optInt("error_code");
                    if (code != 0) {
                        answer(listener, null, new FaceError(code, json.optString("error_msg")));
                    } else {
                        answer(listener, parser.parse(json), null);
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object, or a parser that misses a field, is also
                    // reported as -999.
                    answer(listener, null, new FaceError(-999, e.toString()));
                }
            }
        });
    }

    private <T> void answer(final OnResultListener<T> listener, final T result, final FaceError error) {
        // Exactly one listener method runs per outcome, posted to the main thread; when an error
        // is present it is passed on instead of the result.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onResult(result);
                }
            }
        });
    }
}
