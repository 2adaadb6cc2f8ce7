// Stand-in for the QBar SDK's camera preview (the SDK is not served): the surface the camera's preview is shown on;
// the preview starts once the surface exists.
package com.tencent.scanlib.camera;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.scanlib.d.Logger;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    public interface PreviewCallback {
        void onPreviewStarted();
    }

    private final CameraManager cameraManager;
    private boolean surfaceReady;
    private PreviewCallback waiting;

    public CameraPreview(Context context, CameraManager cameraManager) {
        super(context);
        this.cameraManager = cameraManager;
        getHolder().addCallback(this);
    }

    public void start(PreviewCallback callback) {
        if (!surfaceReady || !cameraManager.isCameraOpened()) {
            waiting = callback;
            return;
        }
        try {
            cameraManager.startPreview(getHolder());
        } catch (IOException e) {
            Logger.getInstance().error("CameraPreview", "start preview failed: " + e);
            return;
        }
        callback.onPreviewStarted();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (waiting != null) {
            PreviewCallback callback = waiting;
            waiting = null;
            start(callback);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        cameraManager.stopPreview();
    }
}
