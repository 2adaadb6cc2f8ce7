/*
 * Starts the face SDK capture as soon as the activity is created and handles its result in
 * onActivityResult. The saveImgFlag extra decides where a captured base64 image goes: it is either
 * returned to the caller or passed to VerifyActivity with the caller's user extras. In every case
 * the activity then finishes.
 */
package com.solmera.plugins.face;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.baidu.idl.face.platform.FaceSDKManager;

/**
 * 人脸采集页：用人脸 SDK 拍下人脸。带 saveImgFlag 时把图片的 base64 作为结果返回；
 * 否则打开 VerifyActivity 做人脸登录。取消时不返回结果。
 */
public class FaceAll extends AppCompatActivity {
    private static final int REQUEST_FACE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FaceSDKManager.getInstance().takePicture(this, REQUEST_FACE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_OK is treated like a missing picture, so both branches
        // are skipped.
        String base64 = resultCode == RESULT_OK ? FaceSDKManager.getInstance().getPictureBase64() : null;
        if (base64 != null) {
            if (getIntent().getBooleanExtra("saveImgFlag", false)) {
                setResult(RESULT_OK, new Intent().putExtra("base64", base64));
            } else {
                Intent intent = new Intent(this, VerifyActivity.class);
                intent.putExtra("user", getIntent().getStringExtra("user"));
                intent.putExtra("base64", base64);
                // Extra keys change case here (userName comes in, username goes out), so both
                // sides must keep these exact names.
                intent.putExtra("username", getIntent().getStringExtra("userName"));
                intent.putExtra("usericd", getIntent().getStringExtra("userIcd"));
                startActivity(intent);
            }
        }
        finish();
    }
}
