// Stand-in for the QBar SDK's camera manager (the SDK is not served): the platform's back camera
// (android.hardware.Camera), turned to the display, with its preview, single frames, flash, zoom and tap to focus.
package com.tencent.scanlib.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.tencent.scanlib.d.Logger;
import com.tencent.scanlib.kit.QBarCodeKit;
import com.tencent.scanlib.kit.QBarConfig;

import java.io.IOException;
import java.util.List;

public class CameraManager {
    private static final String TAG = "CameraManager";

    public interface OpenCallback {
        void onOpened();
    }

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private int rotation;
    private Point previewSize;

    public CameraManager(Context context) {
        this.context = context;
    }

    public boolean isCameraOpened() {
        return camera != null;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    /** Frame size in the camera's own orientation. */
    public Point getPreviewSize() {
        return previewSize;
    }

    /** Degrees the frames are turned clockwise to be upright on the display. */
    public int getRotation() {
        return rotation;
    }

    public void open(OpenCallback callback) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                try {
                    camera = Camera.open(id);
                } catch (RuntimeException e) {
                    Logger.getInstance().error(TAG, "open camera " + id + " failed: " + e);
                    return;
                }
            }
        }
        if (camera == null) {
            Logger.getInstance().error(TAG, "no back camera");
            return;
        }
        int display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() * 90;
        rotation = (info.orientation - display + 360) % 360;
        camera.setDisplayOrientation(rotation);
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewSize = new Point(size.width, size.height);
        callback.onOpened();
    }

    void startPreview(SurfaceHolder holder) throws IOException {
        camera.setPreviewDisplay(holder);
        camera.startPreview();
        previewing = true;
    }

    public void stopPreview() {
        if (previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    public void close() {
        stopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /** The next preview frame goes to the callback. */
    public void requestFrame(Camera.PreviewCallback callback) {
        if (previewing) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    public void setFlash(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = !on ? Camera.Parameters.FLASH_MODE_OFF
                : modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH) ? Camera.Parameters.FLASH_MODE_TORCH
                : Camera.Parameters.FLASH_MODE_ON;
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public void zoom(boolean in) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isZoomSupported()) {
            QBarConfig config = QBarCodeKit.getInstance().getQBarConfig();
            int step = config == null ? 1 : config.getZoomStep();
            int zoom = parameters.getZoom() + (in ? step : -step);
            parameters.setZoom(Math.max(0, Math.min(parameters.getMaxZoom(), zoom)));
            camera.setParameters(parameters);
        }
    }

    /** A tap focuses the camera again. */
    public void handleTouchEvent(MotionEvent event) {
        if (previewing && event.getAction() == MotionEvent.ACTION_UP) {
            camera.autoFocus(null);
        }
    }
}
