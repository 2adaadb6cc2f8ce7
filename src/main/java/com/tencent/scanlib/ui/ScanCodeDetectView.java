/*
 * Adds a scanning overlay to the camera view from ScanCodeView: a result overlay, an animated scan
 * line, a tips label, a no-result panel and a hint banner, each positioned by its tag in onMeasure
 * and onLayout. Decoding runs in ScanDecodeQueue sessions. startCurrentSession stamps
 * currentSession with the current time and registers scanDecodeCallback, whose methods post work
 * to the UI thread and mostly drop anything whose session is not the nonzero current one. Decoded
 * lists are deduplicated and their points converted, then either passed to the customer UI
 * callback or drawn on DetectCodeView, where a single result goes to sdkCallback and several let
 * the user pick one. Lifecycle methods act only after onCreate, and a two-finger gesture zooms the
 * camera.
 */
package com.tencent.scanlib.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.scanlib.R;
import com.tencent.scanlib.activity.ScanActivityManager;
import com.tencent.scanlib.camera.CameraManager;
import com.tencent.scanlib.camera.CameraPreview;
import com.tencent.scanlib.decoder.ScanDecodeQueue;
import com.tencent.scanlib.kit.QBarCustomerUICallback;
import com.tencent.scanlib.kit.QBarSdkCallback;
import com.tencent.scanlib.model.ScanResult;
import com.tencent.scanlib.model.ScanResultWithDetect;
import com.tencent.scanlib.result.DecodeResult;
import com.tencent.scanlib.util.DensityUtil;
import com.tencent.scanlib.util.ScanLogger;
import com.tencent.scanlib.util.ScanResultUtil;
import com.tencent.scanlib.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanCodeDetectView extends ScanCodeView {

    /**
     * Set by stopCurrentSession and cleared by startCurrentSession. onResume restarts a session
     * only while this is false, so a session stopped on purpose stays stopped across pause and
     * resume.
     */
    protected volatile boolean sessionStopped = false;

    /**
     * Banner placed just below the status bar. It stays invisible until showDialogTextView fades
     * it in and out.
     */
    private ScanHintView hintView;

    /**
     * Shown by showNoContentResult. Clicking it hides it again and brings the tips label back.
     */
    private NoResultView resultView;

    /**
     * Scratch map reused by deduplicateResults and cleared on each call. It keeps the first item
     * for each result key.
     */
    private Map<String, ScanResultWithDetect> decodedResults;

    /**
     * 扫码阴影view
     */
    private DetectCodeView detectCodeView;
    /**
     * 扫描线
     */
    private ImageView scanLine;
    /**
     * 扫描文字
     */
    private TextView scanTipsView;
    /**
     * Built once in initViews and started or cancelled by the lifecycle methods. onDestroy sets it
     * to null, so no later resume can restart it.
     */
    private ObjectAnimator scanLineAnimator;
    /**
     * Replaced on every showDialogTextView call, so pause and destroy cancel only the latest fade.
     */
    private ObjectAnimator tipsAnimator;
    /**
     * When set, decoded lists go to this callback instead of being drawn on the overlay.
     */
    private QBarCustomerUICallback customerUICallback;
    /**
     * 扫描线绘制的偏移量
     */
    private int scanLineOffset = 100;
    /**
     * 扫描线移动的距离
     */
    private int scanLineTravel = 250;
    /**
     * 是否显示扫描线
     */
    private boolean showScanLine = true;
    /**
     * 扫描线下边框的位置，用于指定扫描文字的Y轴
     */
    private int scanLineBottom;
    /**
     * 文字的宽
     */
    private int tipsWidth;
    /**
     * 当前view的宽
     */
    int viewWidth = 0;
    /**
     * 当前view的高
     */
    int viewHeight = 0;
    /**
     * 扫描线渐变处理的衰减距离
     */
    private float fadeDistance = 120;
    /**
     * 扫描文字大小
     */
    private int scanTextSize = 0;
    /**
     * 扫描文字颜色
     */
    private int scanTextColor;
    /**
     * 扫描文字
     */
    private String scanText;

    /**
     * Distance between the first two pointers at the last pointer-down or move event. The next
     * move compares against it to pick the zoom direction.
     */
    private float lastPinchDistance = 1.0f;

    /**
     * Counts single-result successes skipped in the current session. startCurrentSession and
     * initDetectTouchListener reset it to zero.
     */
    private int decodeRetryCount = 0;

    /**
     * Set by onCreate. Pause, resume, stop and the animator cleanup in destroy do nothing while it
     * is false.
     */
    private boolean created = false;

    private ScanDecodeQueue.DecodeCallback scanDecodeCallback = new ScanDecodeQueue.DecodeCallback() {
        @Override
        public void onRequestShot(final long session, final long interval) {
            // Posting moves the work onto the UI thread. The session is checked there, so a shot
            // request for a stopped or replaced session is dropped.
            post(new Runnable() {
                @Override
                public void run() {
                    // After stopCurrentSession or handleDecodeResults, currentSession is 0, so
                    // every request still queued for the old session fails this test.
                    if (session != currentSession || session == 0L) {
                        ScanLogger.getInstance().info("ScanCodeDetectView", "session  : " + session + " curSession: " + currentSession);
                        return;
                    }
                    takeOneShot(interval);
                }
            });
        }

        @Override
        public void onDecodeResult(final long session, final DecodeResult result) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (result == null || session != currentSession || session == 0L) {
                        return;
                    }
                    // Only a Float value is passed to handleDetectValue; values of any other type
                    // are ignored.
                    if (result.getValue() instanceof Float) {
                        handleDetectValue(((Float) result.getValue()).floatValue());
                    }
                    // The instanceof test already rules out null. A status of Integer 0 clears the
                    // drawn results and reports an empty list to the customer callback.
                    if (result.getStatus() != null && result.getStatus() instanceof Integer && ((Integer) result.getStatus()).intValue() == 0) {
                        detectCodeView.setResultWithDetects(null);
                        notifyCustomerCallback(null);
                    }
                }
            });
        }

        @Override
        public void onReset() {
            post(new Runnable() {
                @Override
                public void run() {
                    // Unlike the other callbacks, the reset has no session check. It clears the
                    // overlay and reports an empty list whatever session is current.
                    detectCodeView.reset();
                    notifyCustomerCallback(null);
                }
            });
        }

        @Override
        public void onDecodeSuccess(final long session, final List<ScanResultWithDetect> results) {
            // The log line and the empty check run on the calling thread, so null or empty lists
            // are never posted.
            if (results != null) {
                ScanLogger.getInstance().info("ScanCodeDetectView", "onDecodeSuccess results size: " + results.size());
            }
            if (results == null || results.isEmpty()) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (currentSession != session || session == 0L) {
                        return;
                    }
                    // A single-result success is ignored the first two times, so another frame can
                    // still turn up more codes. A third single result, or any list of two or more,
                    // is handled. The counter is reset when a session starts.
                    if (results.size() < 2 && decodeRetryCount < 2) {
                        decodeRetryCount++;
                    } else {
                        // handleDecodeResults ends the session, so no later frame of this session
                        // reaches the UI.
                        handleDecodeResults(results);
                    }
                }
            });
        }
    };

    public ScanCodeDetectView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public ScanCodeDetectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ScanCodeDetectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Prefers the context held by ScanActivityManager and falls back to the view's own. It returns
     * null only if both are null.
     */
    private Context getCurrentContext() {
        Context context = ScanActivityManager.getInstance().getContext();
        if (context == null) {
            context = getContext();
        }
        return context;
    }

    /**
     * Moves the line down from its current translation to scanLineTravel over 2500 ms,
     * accelerating and repeating forever. The end value is read once, here.
     */
    private void startScanLineAnimation() {
        float curTranslationY = scanLine.getTranslationY();
        scanLineAnimator = ObjectAnimator.ofFloat(scanLine, "translationY",
                curTranslationY, scanLineTravel);
        scanLineAnimator.setDuration(2500);
        scanLineAnimator.setRepeatCount(ValueAnimator.INFINITE);

        scanLineAnimator.setInterpolator(new AccelerateInterpolator());
        scanLineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = ((float) valueAnimator.getAnimatedValue());
                // Fade in: while the offset is below fadeDistance - 40 (80), alpha is offset /
                // 120. For example, an offset of 60 gives 0.5, so the line brightens as it leaves
                // the top.
                if (value < fadeDistance - 40) {
                    final float alpha = value / fadeDistance;
                    scanLine.setAlpha(alpha);
                } else if (value > 750 - fadeDistance && value < 800) {
                    final float alpha = (value) / fadeDistance;
                    scanLine.setAlpha(1 - alpha);
                }

            }
        });

        scanLineAnimator.start();
        // The default tip string replaces the attribute text once the animation starts.
        if (scanTipsView != null) {
            setScanTipsTVText(getResources().getString(R.string.txy_qbar_default_txt));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        created = true;
        if (resultView != null) {
            // resultView and scanTipsView are created together in initViews, so scanTipsView
            // exists whenever this listener can fire.
            resultView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    resultView.setVisibility(View.GONE);
                    scanTipsView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy always runs. Animator cleanup is skipped if onCreate never ran.
        if (!created) {
            ScanLogger.getInstance().info("ScanCodeDetectView", "onResume onDestroy is false!");
            return;
        }
        if (scanLineAnimator != null) {
            scanLineAnimator.cancel();
            scanLineAnimator = null;
        }
        if (tipsAnimator != null) {
            tipsAnimator.cancel();
            tipsAnimator = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!showScanLine) {
            return;
        }
        final int size = getChildCount();
        Context context = getCurrentContext();
        if (context == null) {
            ScanLogger.getInstance().error("ScanCodeDetectView", "onLayout context is null");
            return;
        }
        // Recomputed on every layout. After an exact measure, offset = height/5 and travel =
        // height/3, for example 2000px gives 400 and 666. Otherwise they are 100dp and 250dp. The
        // animator built in initViews keeps the travel it was created with.
        if (viewHeight > 0) {
            scanLineOffset = viewHeight / 5;
            scanLineTravel = viewHeight / 3;
        } else {
            scanLineOffset = DensityUtil.dpToPx(context, 100);
            scanLineTravel = DensityUtil.dpToPx(context, 250);
        }

        for (int i = 0; i < size; i++) {
            final View item = getChildAt(i);
            if (item.getTag() == null) {
                continue;
            }
            String id = item.getTag().toString();
            ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) item.getLayoutParams();
            int left_pos = 0;
            int top_pos = 0;
            int right_pos = 0;
            int bottom_pos = 0;
            switch (id) {
                // 扫描线的定位
                case "1002":
                    left_pos = marginLayoutParams.leftMargin;
                    // The line's resting top is scanLineOffset below its margin. The animator then
                    // adds its own translationY on top of that.
                    top_pos = marginLayoutParams.topMargin + scanLineOffset;
                    right_pos = left_pos + item.getMeasuredWidth();
                    bottom_pos = top_pos + item.getMeasuredHeight();
                    item.layout(left_pos, top_pos, right_pos, bottom_pos);
                    break;
                // 扫描文字的定位
                case "1003":
                    // Centres the label horizontally. For example, viewWidth 1080 and tipsWidth
                    // 300 give left = margin + 540 - 150 = margin + 390.
                    left_pos = marginLayoutParams.leftMargin + viewWidth / 2 - tipsWidth / 2;
                    // Puts the label below the farthest point the line travels to. For example,
                    // height 2000 (offset 400, travel 666) with scanLineBottom 220 gives top =
                    // margin + 1286.
                    top_pos = marginLayoutParams.topMargin + scanLineOffset + scanLineBottom + scanLineTravel;
                    right_pos = left_pos + item.getMeasuredWidth();
                    bottom_pos = top_pos + item.getMeasuredHeight();
                    item.layout(left_pos, top_pos, right_pos, bottom_pos);
                    break;
                // 提示文字放在状态栏下方
                case "1004":
                    // Places the banner right under the status bar, across its measured width.
                    int statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
                    item.layout(0, statusBarHeight, item.getMeasuredWidth(), statusBarHeight + item.getMeasuredHeight());
                    break;
                // 结果展示层的定位
                case "1005":
                    // Places the result panel at the view's origin, at its measured size.
                    item.layout(0, 0, item.getMeasuredWidth(), item.getMeasuredHeight());
                    break;
                default:
                    ScanLogger.getInstance().error("ScanCodeDetectView", "error id:");
                    break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!showScanLine) {
            return;
        }
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
            return;
        }

        viewWidth = widthSize;
        viewHeight = heightSize;

        final int size = getChildCount();
        for (int i = 0; i < size; i++) {
            View item = getChildAt(i);
            // Each child is measured with the parent's specs before its size is read. The cast
            // works because initViews adds its children with FrameLayout.LayoutParams.
            measureChild(item, widthMeasureSpec, heightMeasureSpec);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) item.getLayoutParams();
            if (item.getTag() == null) {
                continue;
            }
            String id = item.getTag().toString();
            if (id.equals("1002")) {
                // 扫描线
                int scanLineHeight = item.getMeasuredHeight();
                // scanLineBottom is topMargin + measured height + bottomMargin. For example, 10 +
                // 200 + 10 = 220.
                int scanLineTop = marginLayoutParams.topMargin + scanLineHeight;
                scanLineBottom = scanLineTop + marginLayoutParams.bottomMargin;
            } else if (id.equals("1003")) {
                // The width includes both horizontal margins, so onLayout centres the whole margin
                // box.
                tipsWidth = item.getMeasuredWidth() + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            }
        }
    }

    @Override
    public void onPause() {
        if (!created) {
            ScanLogger.getInstance().info("ScanCodeDetectView", "onResume onPause is false!");
            return;
        }
        // The parent pauses first, then any running animators are cancelled. A later start plays
        // the scan line from its beginning again.
        super.onPause();
        if (scanLineAnimator != null && scanLineAnimator.isRunning()) {
            scanLineAnimator.cancel();
        }

        if (tipsAnimator != null && tipsAnimator.isRunning()) {
            tipsAnimator.cancel();
        }
    }

    @Override
    public void onResume() {
        if (!created) {
            ScanLogger.getInstance().error("ScanCodeDetectView", "onResume isCreate is false!");
            return;
        }
        // Three cases: a closed camera is opened and then starts its preview; an open camera that
        // is not previewing only starts its preview; otherwise a shot is taken at once. Each case
        // ends in takeOneShot.
        if (!scanCamera.isCameraOpened()) {
            openCamera(new CameraManager.OpenCallback() {
                @Override
                public void onOpened() {
                    startPreview(new CameraPreview.PreviewCallback() {
                        @Override
                        public void onPreviewStarted() {
                            takeOneShot(0L);
                        }
                    });
                }
            });
        } else if (!scanCamera.isPreviewing()) {
            startPreview(new CameraPreview.PreviewCallback() {
                @Override
                public void onPreviewStarted() {
                    takeOneShot(0L);
                }
            });
        } else {
            ScanLogger.getInstance().info("ScanCodeDetectView", "no need preview! start take shot");
            takeOneShot(0);
        }
        // A restarted session gets a new timestamp, so results still queued from before the pause
        // are dropped.
        if (!sessionStopped) {
            startCurrentSession();
        }
        if (scanLineAnimator != null) {
            scanLineAnimator.start();
        }
    }

    @Override
    public void onStop() {
        if (!created) {
            ScanLogger.getInstance().info("ScanCodeDetectView", "onResume onStop is false!");
            return;
        }
        super.onStop();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The event is consumed even when it is ignored, so touches never pass to views behind
        // this one.
        if (motionEvent == null || scanCamera == null) {
            ScanLogger.getInstance().error("ScanCodeDetectView", "scanCamera or event is null");
            return true;
        }
        // One-finger events go to scanCamera.handleTouchEvent. The pinch handling below runs only
        // with two or more pointers.
        if (motionEvent.getPointerCount() == 1) {
            scanCamera.handleTouchEvent(motionEvent);
            return true;
        }
        // ACTION_MASK masks out the pointer index, leaving the plain action code.
        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pinching = false;
                break;
            case MotionEvent.ACTION_MOVE:
                pinching = true;

                // Zooms one step per move in the direction the fingers moved. An unchanged
                // distance leaves the zoom alone.
                final float currentDistance = getPinchDistance(motionEvent);
                if (currentDistance > lastPinchDistance) {
                    scanCamera.zoom(true);
                } else if (currentDistance < lastPinchDistance) {
                    scanCamera.zoom(false);
                }
                lastPinchDistance = currentDistance;

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Sets the baseline when the second finger lands, so the first move compares
                // against the starting spread.
                lastPinchDistance = getPinchDistance(motionEvent);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pinching = false;
                break;
            case MotionEvent.ACTION_UP:
                pinching = false;
                break;
            default:
                pinching = false;
                break;
        }
        return true;
    }

    @Override
    public void resumeCurrentView(boolean isChild) {
        // Restarts the line only if it is stopped, so a running animation is not reset.
        if (scanLineAnimator != null && !scanLineAnimator.isRunning()) {
            scanLineAnimator.start();
        }
        if (scanLine != null) {
            scanLine.setVisibility(VISIBLE);
        }
        super.resumeCurrentView(isChild);
    }

    public void setCustomerUICallback(QBarCustomerUICallback callback) {
        customerUICallback = callback;
    }

    public void setScanTipsTVText(String tipsStr) {
        // Null or empty text is ignored, and the previous label stays.
        if (tipsStr != null && !tipsStr.equals("") && scanTipsView != null) {
            scanTipsView.setText(tipsStr);
        }
    }

    public void showDialogTextView(String text) {
        if (hintView == null || text == null) {
            return;
        }
        hintView.setShowText(text);
        // The six evenly spaced keyframes fade the banner in over the first fifth of the progress,
        // hold it fully visible, and fade it out over the last fifth of 4000 ms.
        tipsAnimator = ObjectAnimator.ofFloat(hintView, "alpha", 0f, 1f, 1f, 1f, 1f, 0f);
        tipsAnimator.setDuration(4000);
        tipsAnimator.start();
    }

    public void showNoContentResult() {
        // Shows the not-found message in the banner. If the panel exists, it also swaps the tips
        // label for the no-result panel.
        showDialogTextView(getResources().getString(R.string.txy_qbar_not_found_code));
        if (resultView != null) {
            resultView.setVisibility(View.VISIBLE);
            scanTipsView.setVisibility(View.GONE);
        }
    }

    public void startCurrentSession() {
        sessionStopped = false;
        // The millisecond timestamp serves as the session id. It is never 0, and 0 marks "no
        // session" in the callbacks.
        currentSession = System.currentTimeMillis();
        decodeRetryCount = 0;
        ScanLogger.getInstance().info("ScanCodeDetectView", "startCurrentSession called scanDecodeCallBack: " + scanDecodeCallback);
        ScanDecodeQueue.getInstance().startSession(currentSession, scanDecodeCallback);
        // The retry count is reset and the callback registered before the first shot is requested.
        takeOneShot(50);
    }

    @Override
    public void stopCurrentPreview() {
        // Stops and hides the scan line before the camera preview is stopped.
        if (scanLineAnimator != null && scanLineAnimator.isRunning()) {
            scanLineAnimator.cancel();
        }
        if (scanLine != null) {
            scanLine.setVisibility(INVISIBLE);
        }
        stopPreview();
        super.stopCurrentPreview();
    }

    public void stopCurrentSession() {
        ScanLogger.getInstance().info("ScanCodeDetectView", "stopCurrentSession called");
        // The queue is told to stop first. Zeroing currentSession then makes any callbacks already
        // posted fail their session check.
        ScanDecodeQueue.getInstance().stopSession(currentSession);
        currentSession = 0L;
        sessionStopped = true;
    }

    private void notifyCustomerCallback(List<ScanResultWithDetect> results) {
        if (customerUICallback == null) {
            return;
        }
        if (results == null) {
            // Turns null into an empty list, so the customer callback never receives null.
            results = Collections.EMPTY_LIST;
        }
        customerUICallback.onIdentityResultWithDetect(results);
    }

    private void handleDecodeResults(List<ScanResultWithDetect> results) {
        // Ends the session before processing but leaves sessionStopped false, so the next onResume
        // starts a fresh session.
        ScanDecodeQueue.getInstance().stopSession(currentSession);
        currentSession = 0;
        results = deduplicateResults(results);
        if (customerUICallback == null) {
            showDetectResults(results);
        } else {
            notifyCustomerCallback(results);
        }
    }

    private void initDetectTouchListener() {
        // Touching a result resumes the preview, clears the dim, restores the default tip, and then
        // forwards only the chosen result.
        detectCodeView.setDetectTouchListener(new OnDetectTouchListener() {
            @Override
            public void onResultTouched(ScanResult result) {
                resumeCurrentView(false);
                resetDetectState();
                // The local copy means the null check and the call use the same reference.
                QBarSdkCallback callback = sdkCallback;
                if (callback != null) {
                    callback.onIdentityResult(result);
                }
            }
        });
        decodeRetryCount = 0;
    }

    private void resetDetectState() {
        if (detectCodeView != null) {
            // A fully transparent colour removes the dimming set by showSelectPointState.
            detectCodeView.setBackgroundColor(Color.parseColor("#00111111"));
        }
        if (scanTipsView != null) {
            setScanTipsTVText(getResources().getString(R.string.txy_qbar_default_txt));
        }
    }

    private void showSelectPointState() {
        if (detectCodeView != null) {
            // A partly opaque dark colour dims the preview while the user picks one of several
            // codes.
            detectCodeView.setBackgroundColor(Color.parseColor("#77111111"));
        }
        if (scanTipsView != null) {
            setScanTipsTVText(getResources().getString(R.string.txy_qbar_select_point));
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // With null attrs every value falls back to its default. Defaults are: scan line shown,
        // text size 16sp converted to px, and text null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScanCodeDetectView);
        showScanLine = typedArray.getBoolean(R.styleable.ScanCodeDetectView_qbar_scan_show, true);
        scanTextColor = typedArray.getColor(R.styleable.ScanCodeDetectView_qbar_scan_text_color, 0x0AFFFFFF);
        scanTextSize = (int) typedArray.getDimension(R.styleable.ScanCodeDetectView_qbar_scan_text_size,
                spToPx(context, 16));
        scanText = typedArray.getString(R.styleable.ScanCodeDetectView_qbar_scan_text);

    }

    /**
     * Drops items with empty data and repeated keys, converts the points of each kept item, and
     * refills the same list. For example, keys A, A, B plus one empty item give two items. Output
     * order follows the HashMap, not the input.
     */
    private List<ScanResultWithDetect> deduplicateResults(List<ScanResultWithDetect> results) {
        if (decodedResults == null) {
            decodedResults = new HashMap<>(3);
        }
        decodedResults.clear();
        for (ScanResultWithDetect item : results) {
            if (TextUtils.isEmpty(item.getScanResult().getData())) {
                continue;
            }
            String key = ScanResultUtil.getResultKey(item);
            if (decodedResults.containsKey(key)) {
                continue;
            }
            // Only kept items are converted, so skipped duplicates keep their original points.
            List<Point> convertedPoints = new ArrayList<>(item.points.size());
            for (Point pt : item.points) {
                convertedPoints.add(convertPoint(pt));
            }
            item.setPoints(convertedPoints);
            decodedResults.put(key, item);
        }
        // The caller's list object is cleared and refilled in place.
        results.clear();
        for (Map.Entry<String, ScanResultWithDetect> entry : decodedResults.entrySet()) {
            results.add(entry.getValue());
        }
        return results;
    }

    private void showDetectResults(List<ScanResultWithDetect> results) {
        detectCodeView.setVisibility(View.VISIBLE);
        detectCodeView.setResultWithDetects(results);
        // Exactly one result is reported straight away. Several freeze the preview and dim the
        // overlay so the user can pick one. Zero results (all items had empty data) start a new
        // session, so scanning goes on.
        if (results.isEmpty()) {
            startCurrentSession();
        } else if (results.size() != 1) {
            stopCurrentPreview();
            showSelectPointState();
        } else if (sdkCallback != null) {
            sdkCallback.onIdentityResult(results.get(0).getScanResult());
        }
    }

    @Override
    protected void initViews() {
        // The result overlay is always added. The other children exist only when the scan line is
        // shown, and children added later draw on top of earlier ones.
        super.initViews();
        ScanLogger.getInstance().info("ScanCodeDetectView", "init! scanCode View");
        Context context = getCurrentContext();
        if (context == null) {
            ScanLogger.getInstance().error("ScanCodeDetectView", "get a error context!");
            return;
        }
        detectCodeView = new DetectCodeView(context);
        detectCodeView.setTag("1001");
        detectCodeView.setVisibility(View.GONE);
        addView(detectCodeView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initDetectTouchListener();
        if (!showScanLine) {
            return;
        }
        scanLine = new ImageView(context);
        scanLine.setImageDrawable(getResources().getDrawable(R.drawable.tcc_scan_line));
        scanLine.setTag("1002");
        // The scan line spans the full width at a fixed 76dp height.
        addView(scanLine, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 76f)));

        scanTipsView = new TextView(context);
        // scanTextSize is in px, but setTextSize expects sp, so it is converted back. For example,
        // 48px at scaledDensity 3 gives 16sp.
        scanTipsView.setTextSize(pxToSp(context, scanTextSize));
        scanTipsView.setText(scanText);
        scanTipsView.getPaint().setFakeBoldText(true);
        scanTipsView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        scanTipsView.setTag("1003");
        scanTipsView.setTextColor(scanTextColor);

        addView(scanTipsView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 21f)));

        resultView = new NoResultView(context);
        resultView.setTag("1005");
        resultView.setVisibility(View.GONE);
        addView(resultView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        hintView = new ScanHintView(context);
        hintView.setTag("1004");
        // The banner starts fully transparent; only tipsAnimator makes it visible.
        hintView.setAlpha(0.0f);
        addView(hintView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starting here means the animator's end point is whatever scanLineTravel is before the
        // first layout.
        startScanLineAnimation();
    }

    /**
     * Euclidean distance between pointers 0 and 1. For example, (100,0) and (400,400) are 500
     * apart. Callers reach this only when more than one pointer is down.
     */
    private static float getPinchDistance(MotionEvent e) {
        final float x = e.getX(0) - e.getX(1);
        final float y = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private int pxToSp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Rounds to the nearest sp: 50px / 3.0 + 0.5 = 17.17, which gives 17.
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * sp转换成px
     */
    private int spToPx(Context context, int spSize) {
        // The cast truncates. For example, 16sp at scaledDensity 2.75 is 44.0, which gives 44px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spSize,
                context.getResources().getDisplayMetrics());
    }

}
