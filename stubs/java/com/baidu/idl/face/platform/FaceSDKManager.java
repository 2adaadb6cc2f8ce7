// Stand-in for the Baidu face SDK (liveness capture through the camera, under a licence; not served): keeps
// the face config and takes the face picture with the device's camera app. It checks no liveness and holds no licence.
package com.baidu.idl.face.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FaceSDKManager {
    private static final FaceSDKManager instance = new FaceSDKManager();
    private FaceConfig faceConfig = new FaceConfig();
    private File picture;

    public static FaceSDKManager getInstance() {
        return instance;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }

    /** Asks the camera for the face picture; the answer comes to the activity's onActivityResult. */
    public void takePicture(Activity activity, int requestCode) {
        picture = new File(activity.getExternalCacheDir(), "face.jpg");
        picture.delete();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
        activity.startActivityForResult(intent, requestCode);
    }

    /** The picture the camera took, as base64, or null when it took none. */
    public String getPictureBase64() {
        if (picture == null || !picture.isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(picture, "r")) {
            byte[] data = new byte[(int) file.length()];
            file.readFully(data);
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }
}
