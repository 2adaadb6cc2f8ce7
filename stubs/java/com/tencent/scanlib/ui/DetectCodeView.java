// Stand-in for the QBar SDK's layer that marks the found codes (the SDK is not served): a dot on each code; a tap
// on a dot picks that code.
package com.tencent.scanlib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.scanlib.model.ScanResultWithDetect;
import com.tencent.scanlib.util.DensityUtil;

import java.util.List;

public class DetectCodeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    private List<ScanResultWithDetect> results;
    private OnDetectTouchListener listener;

    public DetectCodeView(Context context) {
        super(context);
        paint.setColor(Color.rgb(0x00, 0xC8, 0x53));
        radius = DensityUtil.dpToPx(context, 16);
    }

    public void setResultWithDetects(List<ScanResultWithDetect> results) {
        this.results = results;
        invalidate();
    }

    public void reset() {
        setResultWithDetects(null);
    }

    public void setDetectTouchListener(OnDetectTouchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (results != null) {
            for (ScanResultWithDetect result : results) {
                Point c = center(result);
                canvas.drawCircle(c.x, c.y, radius, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (results == null || results.isEmpty()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            for (ScanResultWithDetect result : results) {
                Point c = center(result);
                if (Math.hypot(event.getX() - c.x, event.getY() - c.y) <= radius * 2) {
                    listener.onResultTouched(result.getScanResult());
                    break;
                }
            }
        }
        return true;
    }

    private static Point center(ScanResultWithDetect result) {
        Point c = new Point();
        for (Point point : result.points) {
            c.offset(point.x, point.y);
        }
        int n = Math.max(1, result.points.size());
        c.set(c.x / n, c.y / n);
        return c;
    }
}
