// Replacement for PictureSelector's PictureConfig (the library is not served): a picker set up with its
// options; openPhoto shows PickImageActivity, which answers the callback when the user confirms.
package com.luck.picture.lib.model;

import android.app.Activity;
import android.content.Intent;

import com.yalantis.ucrop.entity.LocalMedia;

import java.util.List;

public class PictureConfig {
    /** The callback of the picker on screen. */
    static OnSelectResultCallback sCallback;
    private FunctionOptions options = new FunctionOptions.Builder().create();

    public interface OnSelectResultCallback {
        /** Multiple mode: the images picked, in the list's order. */
        void onSelectSuccess(List<LocalMedia> resultList);

        /** Single mode: the image picked. */
        void onSelectSuccess(LocalMedia media);
    }

    /** A new config each time, so a config set up once (WXApplication.init) keeps its options. */
    public static PictureConfig getInstance() {
        return new PictureConfig();
    }

    public PictureConfig init(FunctionOptions options) {
        this.options = options;
        return this;
    }

    public void openPhoto(Activity activity, OnSelectResultCallback callback) {
        sCallback = callback;
        activity.startActivity(new Intent(activity, PickImageActivity.class)
                .putExtra(PickImageActivity.EXTRA_MAX, options.maxSelectNum)
                .putExtra(PickImageActivity.EXTRA_MODE, options.selectMode));
    }
}
