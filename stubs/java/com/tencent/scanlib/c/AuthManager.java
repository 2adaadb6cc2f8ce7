// Stand-in for the QBar SDK's licence manager (the SDK is not served): asks the given AuthApi, and through it the
// native library, keeps the answer and hands it on. Nothing here passes the check.
package com.tencent.scanlib.c;

import android.content.Context;
import android.util.Log;

import com.tencent.cloud.auth.lib.AuthApi;
import com.tencent.cloud.auth.lib.Error;

public class AuthManager {
    private static final AuthManager instance = new AuthManager();
    private Error lastError;

    public interface AuthCallback {
        void onInitResult(Error error);
    }

    public static AuthManager getInstance() {
        return instance;
    }

    /** Only a successful answer (code 0) lets the decoder work. */
    public boolean isAuthorized() {
        return lastError != null && lastError.getCodeNumber() == 0;
    }

    public void init(String appId, String secretKey, Context context, AuthCallback callback) {
        try {
            AuthApi api = new AuthApi(AuthApi.AuthConfig.of(context.getApplicationContext(), appId, secretKey));
            lastError = api.authenticate().error;
            callback.onInitResult(lastError);
        } catch (LinkageError e) {
            // A JVM loads the native library into one class loader only: where it cannot be loaded, the check
            // cannot run, nothing is answered and the kit stays refused.
            Log.e("AuthManager", "licence check cannot run: " + e);
        }
    }
}
