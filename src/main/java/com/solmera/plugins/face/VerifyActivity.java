/*
 * Runs a face check for one user on an image passed in as base64, and falls back to an ID-card
 * check followed by face registration when the face service returns error code 222207. onCreate
 * shows the image, reads the intent extras and two stored retry counters, then calls faceLogin.
 * The service callbacks go through displayData or displayError, which update the result texts,
 * buttons and counters. The counters live in the "example" preferences under the keys user+"face"
 * and user. The retry button uses them to decide whether to warn about remaining attempts before
 * it opens FaceAll.
 */
package com.solmera.plugins.face;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miterex.zjc.utdts.R;
import com.miterex.zjc.utdts.WXPageActivity;
import com.solmera.plugins.face.exception.FaceError;
import com.solmera.plugins.face.model.LivenessVsIdcardResult;
import com.solmera.plugins.face.model.RegResult;
import com.solmera.plugins.face.widget.APIService;
import com.solmera.plugins.face.widget.DefaultDialog;
import com.solmera.plugins.face.widget.OnResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The on button retries through FaceAll, while the off button and the back icon both just finish
 * the screen.
 */
public class VerifyActivity extends AppCompatActivity implements View.OnClickListener {
    private SimpleDraweeView face_drawee_img;
    /**
     * Base64 image data from the intent, used both for display and for every service request.
     */
    private String base64;
    private TextView face_result_title;
    private TextView face_result_on;
    private TextView face_result_off;
    private Button face_on_but;
    private Button face_off_but;
    //返回按钮
    private ImageView face_lef;
    /**
     * Identifies the user to the services and is also the prefix of both preference keys, so null
     * here gives keys such as "nullface".
     */
    private String user;
    private String filePath;
    /**
     * Face-match attempts left, starting at 3 unless a stored value overrides it.
     */
    private int faceNum = 3;
    private String username;
    private String usericd;
    /**
     * ID-card check attempts left, with the same default of 3 as faceNum.
     */
    private int faceGaNum = 3;
    /**
     * Editor for the "example" preferences, shared by every callback that writes a counter and
     * committed right after each write.
     */
    private SharedPreferences.Editor editor;
    /**
     * Created lazily and cached, so showMessageDialog builds it only once.
     */
    private DefaultDialog mDefaultDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_face_result);
        initView();
        initData();
    }

    /**
     * Must run after initView, because the requests started here end in callbacks that write to
     * the views initView looks up.
     */
    private void initData() {
        user = getIntent().getStringExtra("user");
        base64 = getIntent().getStringExtra("base64");
        username = getIntent().getStringExtra("username");
        usericd = getIntent().getStringExtra("usericd");
        SharedPreferences example = getSharedPreferences("example", Activity.MODE_PRIVATE);
        editor = example.edit();
        // The counters are stored as decimal strings, so an empty value means nothing is stored
        // and the default 3 is kept.
        String storedFaceNum = example.getString(user + "face", "");
        String storedFaceGaNum = example.getString(user, "");
        if (!TextUtils.isEmpty(storedFaceNum)) {
            faceNum = Integer.parseInt(storedFaceNum);
        }
        if (!TextUtils.isEmpty(storedFaceGaNum)) {
            faceGaNum = Integer.parseInt(storedFaceGaNum);
        }
        // Shows the progress indicator with the face_log text; faceLogin then shows it again
        // before it sends the request.
        processShowMe(this);
        faceLogin(user, base64);
    }

    private void initView() {
        face_lef = findViewById(R.id.face_lef);
        face_drawee_img = findViewById(R.id.face_drawee_img);
        face_result_title = findViewById(R.id.face_result_title);
        face_result_on = findViewById(R.id.face_result_on);
        face_result_off = findViewById(R.id.face_result_off);
        face_on_but = findViewById(R.id.face_on_but);
        face_off_but = findViewById(R.id.face_off_but);
        face_lef.setOnClickListener(this);
        face_on_but.setOnClickListener(this);
        face_off_but.setOnClickListener(this);
        // Builds a data URI from the raw base64 extra so the drawee view can show the captured
        // image without writing a file.
        Uri uri = Uri.parse("data:mime/type;base64," + getIntent().getStringExtra("base64"));
        face_drawee_img.setImageURI(uri);
    }

    @Override
    public void onClick(View view) {
        // Only the on button branch checks the counters; the other two ids just close the screen.
        switch (view.getId()) {
            //点击返回
            case R.id.face_lef:
                finish();
                break;
            case R.id.face_off_but:
                finish();
                break;
            case R.id.face_on_but:
                // Does nothing without a username, because FaceAll needs the userName, userIcd and
                // user extras.
                if (!TextUtils.isEmpty(username)) {
                    if (faceGaNum <= 0) {
                        Toast.makeText(this, "身份证认证次数已用完，请点击完成签到", Toast.LENGTH_SHORT).show();
                    } else {
                        if (faceNum <= 0) {
                            Toast.makeText(this, "人脸识别失败过多，请点击完成签到", Toast.LENGTH_SHORT).show();
                        } else {
                            // A counter below its starting value of 3 means an earlier failure, so
                            // the user sees the attempts left before retrying. For example, a
                            // stored "1" for the ID counter with faceNum at 3 shows a dialog with
                            // "1". The ID counter is checked first, so its value is shown when
                            // both counters have dropped.
                            if (faceGaNum != 3) {
                                showMessageDialog("温馨提示", faceGaNum + "");
                            } else {
                                if (faceNum != 3) {
                                    showMessageDialog("温馨提示", faceNum + "");
                                } else {
                                    // The user extra is rebuilt as username followed by usericd,
                                    // so the next screen uses that pair as its key.
                                    Intent intent = new Intent(VerifyActivity.this, FaceAll.class);
                                    intent.putExtra("userName", username);
                                    intent.putExtra("userIcd", usericd);
                                    intent.putExtra("user", username + usericd);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                    }
                }
                break;
        }

    }

    /**
     * These helpers pass through to the progress indicator that WXPageActivity shows and
     * dismisses.
     */
    public void processShowMe(Activity activity) {
        WXPageActivity.processShowMe(activity, activity.getString(R.string.face_log));
    }

    public void processShowMe(Activity activity, String text) {
        WXPageActivity.processShowMe(activity, text);
    }

    public void destoryProcessMe() {
        WXPageActivity.destoryProcessMe();
    }

    /**
     * 人脸登陆
     *
     * @param user      userID
     * @param imgBase64 base64图片信息
     */
    private void faceLogin(String user, String imgBase64) {
        // The service receives the Md5.MD5 form of user as its uid, not user itself. A null result
        // is shown as a network failure, and a non-null one is passed to displayData.
        String uid = Md5.MD5(user, "utf-8");
        processShowMe(VerifyActivity.this);
        APIService.getInstance().verify(new OnResultListener<RegResult>() {
            @Override
            public void onResult(RegResult result) {
                VerifyActivity.this.destoryProcessMe();
                if (result == null) {
                    Verificationfailure("人脸认证失败", "网络异常，请稍后重试");
                    return;
                }
                displayData(result);
            }

            @Override
            public void onError(FaceError error) {
                error.printStackTrace();
                displayError(error);
            }
        }, imgBase64, uid);
    }

    private void displayError(FaceError error) {
        destoryProcessMe();
        // Error code 222207 leads into the ID-card check, and the buttons stay hidden until that
        // check reports back. Any other error shows its message and code, shows the buttons and
        // uses up one face attempt.
        if (error.getErrorCode() == 222207) {
            face_result_on.setText("首次识别，核对身份");
            face_result_off.setText("请稍后");
            policeVerify(base64);
            face_on_but.setVisibility(View.GONE);
            face_off_but.setVisibility(View.GONE);
        } else {
            face_result_on.setText("识别失败");
            face_result_off.setText(error.getErrorMessage()+"/："+error.getErrorCode());
            face_on_but.setVisibility(View.VISIBLE);
            face_off_but.setVisibility(View.VISIBLE);
            setFaceNum(0);
        }
    }

    /**
     * Type 0 lowers the face counter, any other value lowers the ID counter. With a stored "3",
     * one call writes "2". Nothing stops the value from going below 0, so the retry treats 0 or
     * less as used up.
     */
    private void setFaceNum(int type) {
        if (type == 0) {
            if (faceNum != 3) {
                editor.remove(user + "face");
            }
            faceNum--;
            editor.putString(user + "face", faceNum + "");
        } else {
            if (faceGaNum != 3) {
                editor.remove(user);
            }
            faceGaNum--;
            editor.putString(user, faceGaNum + "");
        }
        editor.commit();
    }

    /**
     * 身份证认证接口
     *
     * @param imgBase64 base64
     */
    private void policeVerify(String imgBase64) {
        // Sends username, usericd and the image to the ID service, which is asked for a score.
        processShowMe(this, getString(R.string.face_verify));
        APIService.getInstance().policeVerify(username, usericd, imgBase64, new OnResultListener<LivenessVsIdcardResult>() {
            @Override
            public void onResult(LivenessVsIdcardResult result) {
                destoryProcessMe();
                // A score of at least 80 resets the ID counter to "3" and continues to
                // registration. A lower score, a null result or an error each use up one ID
                // attempt; for example, 79 leaves a stored "3" at "2".
                if (result != null && result.getScore() >= 80) {
                    editor.putString(user, "3");
                    editor.commit();
                    faceReg(user, base64);
                } else {
                    //认证失败
                    Verificationfailure("个人信息认证失败", "请本人进行操作");
                    setFaceNum(1);
                }

            }

            @Override
            public void onError(FaceError error) {
                VerifyActivity.this.destoryProcessMe();
                Verificationfailure("个人信息认证失败", "请联系上级主管进行更新");
                setFaceNum(1);
            }
        });
    }

    private void displayTip(String tip) {
        Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
    }

    /**
     * Registers the face under the same Md5.MD5 uid that faceLogin uses, so a later verify can
     * match it.
     */
    private void faceReg(final String user, String base64) {
        String uid = Md5.MD5(user, "utf-8");
        processShowMe(VerifyActivity.this, "首次识别正在注册");
        APIService.getInstance().reg(new OnResultListener<RegResult>() {
            @Override
            public void onResult(RegResult result) {
                destoryProcessMe();
                Log.i("wtf", "orientation->" + result.getJsonRes());
                displayTip("注册成功");
                // A successful registration resets the ID counter and closes the screen. A failed
                // one only shows the error and leaves both counters as they are.
                editor.putString(user, "3");
                editor.commit();
                face_on_but.setVisibility(View.GONE);
                face_off_but.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onError(FaceError error) {
                destoryProcessMe();
                Verificationfailure("注册失败", error.getErrorMessage());
            }
        }, base64, uid, user);
    }

    /**
     * Shows both buttons again so that, after any failure, the user can choose to retry or to
     * leave.
     */
    private void Verificationfailure(String on, String off) {
        face_on_but.setVisibility(View.VISIBLE);
        face_off_but.setVisibility(View.VISIBLE);
        face_result_on.setText(on);
        face_result_off.setText(off);
    }

    /**
     * An empty response string counts as a network failure and does not use up a face attempt.
     */
    private void displayData(RegResult result) {

        String res = result.getJsonRes();
        Log.d("VerifyLoginActivity", "res is:" + res);
        if (TextUtils.isEmpty(res)) {
            Verificationfailure("识别失败", "网络异常,请稍后重试");
        } else {
            // maxScore stays 0 when "result" is missing, when user_list is empty or when parsing
            // throws, so each of these ends in the failure branch below.
            double maxScore = 0;
            String retName = "";
            String retId = "";
            try {
                JSONObject obj = new JSONObject(res);
                JSONObject resObj = obj.optJSONObject("result");
                if (resObj != null) {
                    JSONArray resArray = resObj.optJSONArray("user_list");
                    int size = resArray.length();
                    // Keeps the highest score in user_list. Because the test is strictly greater,
                    // a tie keeps the earlier entry; for scores 75 and 91, maxScore ends at 91.
                    for (int i = 0; i < size; i++) {
                        JSONObject item = (JSONObject) resArray.get(i);
                        if (item != null) {
                            double score = item.getDouble("score");
                            if (score > maxScore) {
                                maxScore = score;
                                retId = item.getString("user_id");
                                retName = item.getString("user_info");
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // At least 80 resets the face counter to "3" and closes the screen, while below 80
            // uses up one face attempt.
            if (maxScore < 80) {
                Verificationfailure("识别失败", "人脸识别分数过低：" + maxScore);
                setFaceNum(0);
            } else {
                editor.putString(user + "face", "3");
                editor.commit();
                finish();
            }
        }
    }

    /**
     * 提醒 就还剩n次认证机会
     * @param title 标题
     * @param message 剩余机会
     */
    private void showMessageDialog(String title, String message) {
        // Title and message are set only when the dialog is first built, so later calls show the
        // text from that first build. Confirm opens FaceAll with the same extras as the direct
        // retry path.
        if (mDefaultDialog == null) {
            DefaultDialog.Builder builder = new DefaultDialog.Builder(this);
            builder.setTitle(title)
                    .setMessage("您还有" + message + "认证机会！")
                    .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDefaultDialog.dismiss();
                            if (!TextUtils.isEmpty(username)) {
                                Intent intent = new Intent(VerifyActivity.this, FaceAll.class);
                                intent.putExtra("userName", username);
                                intent.putExtra("userIcd", usericd);
                                intent.putExtra("user", username + usericd);
                                VerifyActivity.this.startActivity(intent);
                                VerifyActivity.this.finish();
                            }
                        }
                    });
            mDefaultDialog = builder.create();
            mDefaultDialog.setCancelable(true);
        }
        // Dismissing before showing keeps a single dialog on screen when the button is pressed
        // again while it is already open.
        mDefaultDialog.dismiss();
        mDefaultDialog.show();
    }

}
