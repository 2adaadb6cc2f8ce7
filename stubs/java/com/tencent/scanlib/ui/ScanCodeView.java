// Stand-in for the QBar SDK's ScanCodeView (the SDK is not served), the base of ScanCodeDetectView: shows the
// platform camera's preview, takes single frames when asked and queues them on ScanDecodeQueue for the current
// session, and maps the points found in a frame onto the view.
package com.tencent.scanlib.ui;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.scanlib.camera.CameraManager;
import com.tencent.scanlib.camera.CameraPreview;
import com.tencent.scanlib.decoder.ScanDecodeQueue;
import com.tencent.scanlib.kit.QBarSdkCallback;

public class ScanCodeView extends FrameLayout {
    protected long currentSession;
    protected CameraManager scanCamera;
    protected boolean pinching;
    protected QBarSdkCallback sdkCallback;
    private CameraPreview preview;

    private final Camera.PreviewCallback frameCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            ScanDecodeQueue.getInstance().addDecodeTask2(data, scanCamera.getPreviewSize(), scanCamera.getRotation(), null);
        }
    };

    private final Runnable shot = new Runnable() {
        @Override
        public void run() {
            scanCamera.requestFrame(frameCallback);
        }
    };

    public ScanCodeView(Context context) {
        this(context, null);
    }

    public ScanCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scanCamera = new CameraManager(context);
    }

    public void setScanCallBack(QBarSdkCallback callback) {
        sdkCallback = callback;
    }

    public void setFlashIsOpen(boolean open) {
        scanCamera.setFlash(open);
    }

    protected void initViews() {
        preview = new CameraPreview(getContext(), scanCamera);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onCreate() {
        ScanDecodeQueue.getInstance().init(getContext());
        initViews();
    }

    /** Subclasses open the camera and start their session here. */
    public void onResume() {
    }

    public void onPause() {
        scanCamera.close();
    }

    public void onStop() {
        scanCamera.close();
    }

    public void onDestroy() {
        scanCamera.close();
        ScanDecodeQueue.getInstance().stopSession(currentSession);
        currentSession = 0;
    }

    protected void openCamera(CameraManager.OpenCallback callback) {
        scanCamera.open(callback);
    }

    protected void startPreview(CameraPreview.PreviewCallback callback) {
        preview.start(callback);
    }

    protected void stopPreview() {
        scanCamera.stopPreview();
    }

    /** Asks the camera for one frame after the delay (ms). */
    protected void takeOneShot(long delay) {
        postDelayed(shot, delay);
    }

    /** The ZXing-based decoder sends no detect values. */
    protected void handleDetectValue(float value) {
    }

    /** From the frame's coordinates to this view's. */
    protected Point convertPoint(Point point) {
        Point size = scanCamera.getPreviewSize();
        int rotation = scanCamera.getRotation();
        boolean turned = rotation == 90 || rotation == 270;
        int x = rotation == 90 ? size.y - point.y : rotation == 180 ? size.x - point.x : rotation == 270 ? point.y : point.x;
        int y = rotation == 90 ? point.x : rotation == 180 ? size.y - point.y : rotation == 270 ? size.x - point.x : point.y;
        int width = turned ? size.y : size.x;
        int height = turned ? size.x : size.y;
        return new Point(x * getWidth() / width, y * getHeight() / height);
    }

    public void resumeCurrentView(boolean isChild) {
        startPreview(new CameraPreview.PreviewCallback() {
            @Override
            public void onPreviewStarted() {
                takeOneShot(0);
            }
        });
    }

    public void stopCurrentPreview() {
        stopPreview();
    }
}
