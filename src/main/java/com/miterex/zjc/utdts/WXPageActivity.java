/*
 * Hosts a Weex SDK instance in a plain FrameLayout container and forwards each Activity lifecycle
 * step and each activity result to it. A static progress dialog, shared by all instances, can be
 * shown and dismissed from any code that has a Context.
 */
package com.miterex.zjc.utdts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;

/**
 * 承载 Weex 页面的 Activity
 */
public class WXPageActivity extends AppCompatActivity {
    /**
     * Static, so it outlives the activity that showed it until destoryProcessMe clears it.
     */
    private static ProgressDialog progressDialog;
    private WXSDKInstance mWXSDKInstance;
    private FrameLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainer = new FrameLayout(this);
        setContentView(mContainer);
        // Created in onCreate, so getWXSDKInstance and the lifecycle forwarding below rely on
        // onCreate having run.
        mWXSDKInstance = new WXSDKInstance(this);
        mWXSDKInstance.onActivityCreate();
    }

    public WXSDKInstance getWXSDKInstance() {
        return mWXSDKInstance;
    }

    public FrameLayout getContainer() {
        return mContainer;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWXSDKInstance.onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWXSDKInstance.onActivityPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWXSDKInstance.onActivityDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mWXSDKInstance.onActivityResult(requestCode, resultCode, data);
    }

    public static void processShowMe(Context context, String text) {
        // Dismisses any earlier dialog first, so only one is tracked at a time.
        destoryProcessMe();
        // The context must be able to show a window, such as an Activity.
        progressDialog = ProgressDialog.show(context, null, text);
    }

    public static void destoryProcessMe() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next show starts from nothing.
        progressDialog = null;
    }
}
