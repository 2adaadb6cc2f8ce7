/*
 * Runs a face check for a Weex page and reports one result code back to JavaScript.
 * startFaceIdentify copies the page's parameters into fields, configures the face SDK and opens
 * FaceAll for a result. onActivityResult takes the captured image and moves through getPhotoList
 * and faceMain to one of three server checks: policeVerify, faceLogin or policeVerifyByMatch.
 * Their APIService callbacks either end in setRequesWeex or continue to uploadPhoto, faceReg or
 * faceUpdate. Error 110, and in some places 10000, sends the flow to initFacMain, which gets a
 * token and re-enters at a chosen step. All steps share the mutable fields, above all code,
 * base64, imgPath, isNew and photoStatus.
 */
package com.solmera.plugins.face;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.google.gson.Gson;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.miterex.frame.util.AppManager;
import com.miterex.frame.util.CameraPathUtil;
import com.miterex.frame.util.FileUtil;
import com.miterex.frame.util.NetTypeUtil2;
import com.miterex.zjc.utdts.R;
import com.miterex.zjc.utdts.WXPageActivity;
import com.miterex.zjc.utdts.sync.UploadLogUtil;
import com.solmera.plugins.WeexResult;
import com.solmera.plugins.face.exception.FaceError;
import com.solmera.plugins.face.model.AccessToken;
import com.solmera.plugins.face.model.LivenessVsIdcardResult;
import com.solmera.plugins.face.model.RegResult;
import com.solmera.plugins.face.widget.APIService;
import com.solmera.plugins.face.widget.OnResultListener;
import com.miterex.frame.util.StrUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceMain extends WXModule {
    private Context mContext;
    /**
     * Selects the branch in faceMain. 2 ends with 999992, 1 uses faceLogin or match, and any other
     * value, including this default of 3, uses match or policeVerify.
     */
    private int FaceStatus = 3;
    /**
     * Set from the "num" parameter, or 1 when the key is absent. A value of 0 makes faceMain end
     * with 999991 when the photo library has a photo.
     */
    private int loginStatus;
    private String username, usericd;
    /**
     * FCP1 is the group id given to APIService, with "YOUTE_TEST" used when it is empty. FCP0 is
     * parsed as the blurness threshold. IdCodeType "01" is the only type that reaches the server
     * checks.
     */
    private String user, FCP1, FCP0, FCL1, FCL2, ErrorCode,IdCodeType;
    private JSCallback jsCallback;
    /**
     * Minimum score for a pass, compared in displayData and policeVerify. It falls back to 80 when
     * it resolves to 0.
     */
    private int FCP2;
    private List<LivenessTypeEnum> livenessList = new ArrayList<LivenessTypeEnum>();
    private StringBuilder livenessName = new StringBuilder();
    /**
     * Created in initLib. displayData and policeVerify write to it, so initLib must have run
     * before either callback arrives.
     */
    private SharedPreferences.Editor editor;
    private String base64;
    /**
     * Result code shared across the asynchronous steps. Each step overwrites it, and uploadPhoto,
     * faceReg and faceUpdate read it to decide what to report.
     */
    private String code;
    private String md5User;
    private String imgPath;
    /**
     * 0 means the library lookup returned 223103, 1 means no photo and 2 means a photo exists.
     * faceMain goes to policeVerify for anything other than 2.
     */
    private int photoStatus = 0;
    private int isNew = 0; //默认 人脸管理
    /**
     * Because this stays 2, getPhotoList skips the remote lookup and uploadPhoto reports code
     * without registering or updating a face.
     */
    private int modelFlag = 2; //人脸识别模式，2 为与传入照片1:1比对
    public final int REQUEST_CODE = 1;
    /**
     * Reference photo sent by the page. Empty gives photoStatus 1 and so policeVerify; non-empty
     * gives 2 and the 1:1 match.
     */
    private String imgBase64;

    public FaceMain() {
        // Makes sure the face image directory exists before any capture is saved into it.
        String filePath = CameraPathUtil.getPathByFace();
        FileUtil.createPath(filePath);
    }

    @JSMethod
    public void startFaceIdentify(HashMap<String, Object> param, JSCallback jsCallback) {
        this.mContext = mWXSDKInstance.getContext();
        UploadLogUtil.saveUserLog("开始人脸识别\n" + new Gson().toJson(param));
        // With no network, the call only shows a toast and never invokes jsCallback.
        if (!NetTypeUtil2.isNetworkIsEnabled(mContext)) {
            UploadLogUtil.saveUserLog("人脸识别,没有可用网络");
            Toast.makeText(mContext, "网络异常无法识别", Toast.LENGTH_LONG).show();
        } else {
            this.jsCallback = jsCallback;

            username = (String) param.get("UserName");
            usericd = (String) param.get("IdCode");
            FCL1 = (String) param.get("FCL1");  //表情1
            FCL2 = (String) param.get("FCL2");  //表情2
            FCP0 = (String) param.get("FCP0");  //清晰度
            FCP1 = (String) param.get("FCP1");  //人群组
            if (TextUtils.isEmpty(FCP1)) {      //如果传空的就是text的id
                FCP1 = "YOUTE_TEST";
            }
            // Both a missing value and a passed 0 end up as the default threshold of 80.
            FCP2 = StrUtil.nullToInt(param.get("FCP2"));  //识别时验证时的分数
            if (FCP2 == 0) { //没传默认80
                FCP2 = 80;
            }
            ErrorCode = (String) param.get("ErrorCode");
            if (param.containsKey("FaceStatus")) {
                FaceStatus = StrUtil.nullToInt(param.get("FaceStatus"));
            }
            //是否已经登陆 0 未登录 1 登陆
            if (param.containsKey("num")) {
                loginStatus = StrUtil.nullToInt(param.get("num"));
            } else {
                loginStatus = 1;
            }
            IdCodeType = (String)param.get("IdCodeType");
            if (TextUtils.isEmpty(IdCodeType)){
                IdCodeType = "01";//默认身份证
            }
            // The plain concatenation is the key for SharedPreferences and the source of md5User;
            // for example "A" and "123" give "A123".
            user = username + usericd;
            imgBase64 = (String) param.get("imgBase64");
            Log.d("zym", "startFaceIdentify: user" + user);
            // A failure here is only logged, so the activity can still start with the SDK config
            // from a previous call.
            try {//初始化
                UploadLogUtil.saveUserLog("人脸识别,初始化SDK");
                initLib();
                init(param);
                UploadLogUtil.saveUserLog("人脸识别,初始化SDK完成");
            }catch (Exception e){
                UploadLogUtil.saveUserLog("人脸识别,初始化SDK出错\n"+e.getMessage());
            }
            // Name and id are both required, because md5User is derived from them and policeVerify
            // sends them to the server.
            if (!TextUtils.isEmpty(usericd) && !TextUtils.isEmpty(username)) {
                md5User = Md5.MD5(user, "utf-8");
                try {
                    UploadLogUtil.saveUserLog("人脸识别,启动页面");
                    setFaceConfig();
                    Activity activity = (Activity) mContext;
                    Intent intent = new Intent(activity, FaceAll.class);
                    intent.putExtra("userName", username);
                    intent.putExtra("userIcd", usericd);
                    intent.putExtra("saveImgFlag", true);
                    // The outcome comes back through onActivityResult with REQUEST_CODE.
                    activity.startActivityForResult(intent, REQUEST_CODE);
                }catch (Exception e){
                    UploadLogUtil.saveUserLog("人脸识别,启动页面出错\n"+e.getMessage());
                }
            } else {
                UploadLogUtil.saveUserLog("人脸识别,身份信息不完，无法认证");
                Toast.makeText(mContext, "身份信息不完，无法认证", Toast.LENGTH_LONG).show();

            }
            //删除CameraPath
            try {
                // Clears the face directory on a separate thread so the UI thread is not blocked.
                // It starts whether or not the activity opened.
                new Thread() {
                    public void run() {
                        CameraPathUtil.delPathByFace();
                    }
                }.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 调用百度API初始化
     *
     */
    private void init(HashMap<String, Object> param) {
        // 初始化
        APIService.getInstance().init(mContext);
        // Every later APIService request uses this group.
        APIService.getInstance().setGroupId(FCP1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    //拍照
                    base64 = data.getStringExtra("base64");
                    if (!TextUtils.isEmpty(base64)) {
                        imgPath = saveImageToGallery(base64ToBitmap(base64));
                    } else {
                        imgPath = data.getStringExtra("saveImgPath");
                        base64 = fileToBase64(imgPath);
                    }
                    // Any id type other than "01" skips the server checks and reports 999999 with
                    // isNew 0.
                    if (!IdCodeType.equals("01")){//非二代身份证不在控制台核查身份信息。
                        isNew = 0;
                        code = "999999";
                        setRequesWeex(code);
                    }else {
                        getPhotoList();
                    }
                } else if (resultCode == 100) {
                    imgPath = data.getStringExtra("imgPath");
                    //102,//比对人脸为已有人脸
                    code = "102";
                    isNew = 0;
                    setRequesWeex(code);
                }
                break;
            default:
                break;
        }
    }

    //设置配置
    private void setFaceConfig() {
        UploadLogUtil.saveUserLog("初始化Config");

        com.baidu.idl.face.platform.FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        // 设置活体动作，通过设置list，LivenessTypeEunm.Eye, LivenessTypeEunm.Mouth,
        // LivenessTypeEunm.HeadUp, LivenessTypeEunm.HeadDown, LivenessTypeEunm.HeadLeft,
        // LivenessTypeEunm.HeadRight, LivenessTypeEunm.HeadLeftOrRight
        livenessList.clear();

        // Mouth and Eye are the two actions, and the random count of 2 asks for both in random
        // order.
        livenessList.add(LivenessTypeEnum.Mouth);
        livenessList.add(LivenessTypeEnum.Eye);

        config.setLivenessTypeList(livenessList);
        // 设置动作活体是否随机
        config.setLivenessRandom(true);
        // 设置随机动作数量
        config.setLivenessRandomCount(2);
        //设置清晰度
        float blurness = 0.7f;
        // For example, FCP0 "0.5" sets blurness to 0.5. A non-numeric value throws
        // NumberFormatException, which both callers catch and log.
        if (!TextUtils.isEmpty(FCP0)) {
            blurness = Float.parseFloat(FCP0);
        }
        config.setBlurnessValue(blurness);
        config.setBrightnessValue(40.0F);
        //设置遮挡阈值
        config.setOcclusionValue(0.8F);
        config.setSound(true);


        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    private void initLib() {
        UploadLogUtil.saveUserLog("初始化Lib");

        setFaceConfig();
        UploadLogUtil.saveUserLog("初始化Config完成");

        // The editor is kept in a field so later callbacks can record passes in the "example"
        // preferences file.
        SharedPreferences sp = mContext.getSharedPreferences("example", Context.MODE_PRIVATE);

        editor = sp.edit();
        editor.commit();

    }


    //人脸搜索
    private void faceLogin() {
        isNew = 0;
        APIService.getInstance().verify(new OnResultListener<RegResult>() {

            @Override
            public void onResult(RegResult result) {
                destoryProcessMe();
                if (result == null) {
                    // A null result only shows a toast, so JavaScript gets no callback for this
                    // attempt.
                    Toast.makeText(mContext, "网络异常，稍后重试", Toast.LENGTH_LONG).show();
                } else {
                    displayData(result, "verify");
                }
            }

            @Override
            public void onError(FaceError error) {
                error.printStackTrace();
                displayError(error);
            }
        }, base64, md5User);
    }

    private void displayError(FaceError error) {
        destoryProcessMe();
        int errorCode = error.getErrorCode();
        // 222207 falls back to the ID check. 110 or 10000 fetches a token and then reruns faceMain
        // through type 1. Any other code is reported as it is.
        if (errorCode == 222207) {//face not register
            policeVerify();
        } else if (errorCode == 110 || errorCode == 10000) {
            initFacMain(1);
        } else {
            code = errorCode + "";
            setRequesWeex(code);
        }

    }

    public void processShowMe(Context activity) {
        WXPageActivity.processShowMe(activity, activity.getString(R.string.face_log));
    }

    public void processShowMe(Context activity, String text) {
        WXPageActivity.processShowMe(activity, text);
    }

    public void destoryProcessMe() {
        WXPageActivity.destoryProcessMe();
    }


    public void setRequesWeex(String code) {
        // Sends the base fields with no extra parameters.
        setRequesWeex(code, null);

    }

    /**
     * Callback map: requesCode, imgPath when set, and isNew. Extra params go in last
     * and overwrite any base key with the same name.
     */
    public void setRequesWeex(String code, LinkedHashMap<String, String> otherBackParams) {
        HashMap<String, Object> callbackData = new HashMap<String, Object>();
        callbackData.put("requesCode", code);
        // imgPath is not cleared between calls, so it can hold the path from an earlier capture.
        if (imgPath != null) {
            callbackData.put("imgPath", imgPath);
        }
        callbackData.put("isNew", isNew);
        if (otherBackParams != null) {
            for (Map.Entry<String, String> entry : otherBackParams.entrySet()) {
                callbackData.put(entry.getKey(), entry.getValue());
            }
        }
        // invoke, not invokeAndKeepAlive, so JS receives one result per startFaceIdentify or faceUpdate call.
        jsCallback.invoke(WeexResult.onSuccess(callbackData));

    }

    /**
     * 图片验证结果展示
     *
     * @param result
     */
    private void displayData(RegResult result, String type) {
        String res = result.getJsonRes();
        Log.d("VerifyLoginActivity", "res is:" + res);
        double maxScore = 0;
        try {
            JSONObject obj = new JSONObject(res);
            JSONObject resObj = obj.optJSONObject("result");
            if (resObj != null) {
                if ("verify".equals(type)) { //刷脸接口走这个
                    JSONArray resArray = resObj.optJSONArray("user_list");
                    int size = 0;
                    if (resArray != null) {
                        size = resArray.length();
                    }

                    // For "verify", keeps the highest score in user_list. With scores 62.5 and
                    // 91.0 the result is 91.0.
                    for (int i = 0; i < size; i++) {
                        JSONObject item = (JSONObject) resArray.get(i);
                        if (item != null) {
                            // getDouble throws when score is missing. The catch below then keeps
                            // the best score found so far.
                            double score = item.getDouble("score");
                            if (score > maxScore) {
                                maxScore = score;
                                String userId = item.getString("user_id");
                                String userInfo = item.getString("user_info");

                            }
                        }
                    }
                } else if ("match".equals(type)) { //1vs1比对走这个
                    // optInt truncates a decimal score, so 85.7 becomes 85. It yields 0 when score
                    // is absent.
                    maxScore = resObj.optInt("score", 0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("===baidu_face====maxScore=" + maxScore);
        LinkedHashMap<String, String> backParams = new LinkedHashMap<>();
        backParams.put("PhotoScore", maxScore + "");
        // A failed JSON parse leaves maxScore at 0 and reports 10405. With FCP2 80, a score of
        // 79.9 fails and 80 passes.
        if (maxScore < FCP2) {//比对不成功
            code = "10405";
            setRequesWeex(code, backParams);
        } else {
            code = "0";
            setRequesWeex(code, backParams);
            // The pass is stored under user plus "face" only after JavaScript has been called
            // back.
            editor.putString(user + "face", "3");
            editor.commit();
        }

    }

    /**
     * 判断是用何种方式上传照片
     */
    private void uploadPhoto() {
        // photoStatus 1 takes the "has photo" branch here as well, since only 0 is treated as an
        // empty library.
        if (photoStatus == 0) {//照片库无照片
            if (modelFlag == 2) {
                setRequesWeex(code);
            } else {
                faceReg();
            }
        } else {//照片库有照片
            if (modelFlag == 2) {
                setRequesWeex(code);
            } else {
                faceUpdate();
            }
        }
    }


    //用户注册
    private void faceReg() {

        // Registers the captured face under md5User. On success it reports the code left by the
        // earlier check, not a code from registration.
        APIService.getInstance().reg(new OnResultListener<RegResult>() {

            @Override
            public void onResult(RegResult result) {
                Log.i("wtf", "orientation->" + result.getJsonRes());
                setRequesWeex(code);

            }

            @Override
            public void onError(FaceError error) {
                destoryProcessMe();
                // 110 gets a token and reruns uploadPhoto. A pending "0" is replaced by the error
                // code. Any other earlier failure code is kept.
                if (error.getErrorCode() == 110) {
                    initFacMain(2);
                } else if ("0".equals(code)) {
                    code = error.getErrorCode() + "";
                    setRequesWeex(code);
                } else {
                    setRequesWeex(code);
                }
            }
        }, base64, md5User, user);


    }

    private void policeVerify() {
        // isNew 1 marks that the result came from the ID check rather than from a library photo.
        isNew = 1;
        APIService.getInstance().policeVerify(username, usericd, base64, new OnResultListener<LivenessVsIdcardResult>() {

            @Override
            public void onResult(LivenessVsIdcardResult livenessVsIdcardResult) {
                destoryProcessMe();
                // A null result or a score below FCP2 gives 10404. Both outcomes still go through
                // uploadPhoto, which decides what to report.
                if (null != livenessVsIdcardResult && livenessVsIdcardResult.getScore() >= FCP2) {
                    // This key is the bare user string, unlike the user plus "face" key written in
                    // displayData.
                    editor.putString(user, "3");
                    editor.commit();
                    code = "0";
                    uploadPhoto();
                } else {
                    code = "10404";
                    uploadPhoto();
                }

            }

            @Override
            public void onError(FaceError error) {
                destoryProcessMe();
                if (error.getErrorCode() == 110) {
                    // 110 reruns faceMain after a token. Other errors carry their code into
                    // uploadPhoto.
                    initFacMain(1);
                } else {
                    code = error.getErrorCode() + "";
                    uploadPhoto();
                }

            }
        });

    }

    public static Bitmap base64ToBitmap(String imgBase64) {
        Bitmap bitmap = null;
        // Returns null for empty input or when BitmapFactory cannot decode the bytes.
        // Base64.decode throws IllegalArgumentException on malformed text.
        if (!TextUtils.isEmpty(imgBase64)) {
            byte[] imgBytes = Base64.decode(imgBase64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
        }
        return bitmap;

    }

    public static String fileToBase64(String filePath) {
        String result = null;
        if (!TextUtils.isEmpty(filePath)) {
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(filePath);
                // Sizes the buffer from available() and reads it with a single read. NO_WRAP keeps
                // the output on one line.
                byte[] data = new byte[inputStream.available()];
                inputStream.read(data);
                result = Base64.encodeToString(data, Base64.NO_WRAP);
            } catch (Exception e) {
                // Any failure, including a missing file, returns null, so base64 can end up null
                // in onActivityResult.
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    public static String saveImageToGallery(Bitmap bmp) {
        if (null != bmp) {
            String root = CameraPathUtil.getPathByFace();
            FileUtil.createPath(root);
            // A random UUID name means each capture gets a new file instead of replacing an
            // earlier one.
            String fileName = UUID.randomUUID().toString() + ".jpg";
            File file = new File(root, fileName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // JPEG at quality 90. On a write failure file is set to null, so the method
                // returns null instead of a path.
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                file = null;
            } catch (IOException e) {
                e.printStackTrace();
                file = null;
            } finally {
                try {
                    if (null != fos) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != file) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * 调取access_token
     *
     * @param type 0 获取图片，1 人脸比对，其他 上传照片
     */
    public void initFacMain(final int type) {
        // Gets an access token, then resumes at the step matching the original failure. 0 reruns
        // getPhotoList, 1 reruns faceMain and any other value reruns uploadPhoto.
        APIService.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                Log.i("wtf", "AccessToken obtained");
                if (type == 0) {//获取图片
                    getPhotoList();
                } else if (type == 1) {
                    faceMain();//人脸比对
                } else {
                    uploadPhoto();  //上传照片
                }
            }

            @Override
            public void onError(FaceError error) {
                Log.e("xx", "AccessTokenError:" + error);
                UploadLogUtil.saveUserLog("人脸识别,获取TOKEN失败!!");
                // A token failure ends the flow with the token error code.
                code = error.getErrorCode() + "";
                setRequesWeex(code);
            }
        }, mContext, Config.apiKey, Config.secretKey);
    }


    //更新图片
    @JSMethod
    public void faceUpdate(HashMap<String, Object> param, JSCallback jsCallback) {
        // Replaces the stored callback and reuses the user, base64 and code fields left by the
        // last startFaceIdentify.
        this.jsCallback = jsCallback;
        faceUpdate();
    }

    public void faceUpdate() {
        // Gives the same value as md5User, recomputed because this method can also be entered
        // straight from JavaScript.
        String uid = Md5.MD5(user, "utf-8");
        APIService.getInstance().updateFace(new OnResultListener<RegResult>() {

            @Override
            public void onResult(RegResult result) {
                destoryProcessMe();
                Log.i("wtf", "faceUpdate->" + result.getJsonRes());
                setRequesWeex(code);
            }

            @Override
            public void onError(FaceError error) {
                destoryProcessMe();
                int errorCode = error.getErrorCode();
                // 110 or 10000 gets a token and reruns uploadPhoto. 223103 registers the face
                // instead. A pending "0" becomes the error code, and any other code is kept.
                if (errorCode == 110 || errorCode == 10000) {
                    initFacMain(2);
                } else if (errorCode == 223103) { //用户没有注册过
                    faceReg();
                } else if ("0".equals(code)) {
                    code = error.getErrorCode() + "";
                    setRequesWeex(code);
                } else {
                    setRequesWeex(code);
                }


            }
        }, base64, uid, user);

    }


    /**
     * 获取照片数据
     */
    private void getPhotoList() {
        // With modelFlag 2, photoStatus depends only on whether the page sent a reference photo.
        // For example, a non-empty imgBase64 gives 2.
        if (modelFlag == 2) {
            destoryProcessMe();
            if (TextUtils.isEmpty(imgBase64)) {
                photoStatus=1;
            } else {
                photoStatus=2;
            }
            faceMain();
        } else {
            APIService.getInstance().getPhotoList(md5User, username, new OnResultListener<RegResult>() {
                @Override
                public void onResult(RegResult result) {
                    destoryProcessMe();
                    //解析返回的数据

                    PhotoListResult photoListResult = new Gson().fromJson(result.getJsonRes(), PhotoListResult.class);
                    PhotoListResult.FaceListData data=photoListResult.result;
                    if (data.face_list!=null&&data.face_list.size()!=0){ //图库里边有照片
                        photoStatus = 2;
                    }else {
                        photoStatus = 1;
                    }
                    faceMain();
                }

                @Override
                public void onError(FaceError error) {
                    destoryProcessMe();
                    int errorCode = error.getErrorCode();
                    if (errorCode == 110 || errorCode == 10000){
                        initFacMain(0);
                    } else if (errorCode == -999){
                        AppManager.showToastMessage(mContext.getString(R.string.mb_net_error));
                    } else if (errorCode == 223103){// ID未找到可用信息（照片库无照片）
                        // 223103 marks an empty library, which faceMain turns into policeVerify.
                        photoStatus = 0;
                        faceMain();
                    } else{
                        faceMain();
                    }


                }
            });
        }
    }


    /**
     * 根据照片库状态和登录状态选择比对方式
     */

    private void faceMain() {
        // For example, photoStatus 2, FaceStatus 3, loginStatus 1 and modelFlag 2 lead to
        // policeVerifyByMatch. Any photoStatus other than 2 goes to the ID check instead.
        if (photoStatus != 2) {//判断图片库是否有图片
            policeVerify();
        } else {
            if (FaceStatus == 2 || loginStatus == 0) {//监控控台未登录，需要弹出登陆界面
                // FaceStatus 2 is tested first, so when both conditions hold the code is 999992.
                if (FaceStatus == 2) {
                    code = "999992";
                } else {
                    code = "999991";
                }
                setRequesWeex(code);//控台未登录认证不通过
            } else if (FaceStatus == 1) {
                if (modelFlag != 2) {
                    faceLogin();
                } else {
                    policeVerifyByMatch();
                }

            } else {//不需要台账
                if (modelFlag == 2) {
                    policeVerifyByMatch();
                } else {
                    policeVerify();
                }
            }

        }

    }

    /**
     * Gson target for a response shaped like {"result":{"face_list":[...]}}. The field names must
     * match those JSON keys for Gson to fill them.
     */
    public static class PhotoListResult {
        public FaceListData result;

        public static class FaceListData {
            public List<HashMap<String, String>> face_list;
        }
    }


    /**
     * RGB静默认证
     */
    private void policeVerifyByMatch() {
        // Compares the captured base64 with the page's reference imgBase64 under md5User.
        // displayData scores the response as type "match".
        isNew = 0;

        APIService.getInstance().match(new OnResultListener<RegResult>() {
            @Override
            public void onResult(RegResult result) {
                destoryProcessMe();
                if (result == null) {
                    Toast.makeText(mContext, "网络异常，稍后重试", Toast.LENGTH_LONG).show();
                } else {
                    displayData(result, "match");
                }

            }

            @Override
            public void onError(FaceError error) {
                error.printStackTrace();
                destoryProcessMe();
                // 110 reruns faceMain after a token. Other errors pass their code to uploadPhoto,
                // which reports it.
                if (error.getErrorCode() == 110) {
                    initFacMain(1);
                } else {
                    code = error.getErrorCode() + "";
                    uploadPhoto();
                }

            }
        }, base64, md5User, imgBase64);


    }



}
