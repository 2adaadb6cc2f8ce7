// Stand-in for Baidu's map SDK (served only with native libraries and a key check): a view without a
// base map that draws the circles and lays the markers' icons and the info window at their points,
// inside the current status; a tap on an icon goes to the marker listener, elsewhere to the map listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Points are placed with the same pixels per degree of latitude as of longitude, not with the
 * Mercator projection that the Baidu SDK uses.
 */
public class MapView extends FrameLayout {
    private static final double METRES_PER_DEGREE = 111320;
    private final BaiduMap mMap = new BaiduMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mLoaded;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /**
     * Empty because nothing here renders between frames, whereas the Baidu SDK pauses and resumes
     * its map rendering in these calls.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        mMap.clear();
    }

    /** Lays the view with its bottom centre yOffset pixels below the point. */
    void place(View view, LatLng point, int yOffset) {
        view.setTag(new Object[]{point, yOffset});
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Pixels per degree: the status's box fits the view, within the zoom levels' limits. */
    private double scale() {
        MapStatus s = mMap.status;
        double fit = Double.MAX_VALUE;
        if (s.bound != null) {
            double lat = s.bound.northeast.latitude - s.bound.southwest.latitude;
            double lon = s.bound.northeast.longitude - s.bound.southwest.longitude;
            if (lat > 0) {
                fit = (getHeight() - 2 * s.padY) / lat;
            }
            if (lon > 0) {
                fit = Math.min(fit, (getWidth() - 2 * s.padX) / lon);
            }
        }
        return Math.max(zoomScale(mMap.minZoom), Math.min(zoomScale(mMap.maxZoom), fit));
    }

    private static double zoomScale(float zoom) {
        return 256 * Math.pow(2, zoom) / 360;
    }

    private float x(LatLng p) {
        return (float) (getWidth() / 2 + (p.longitude - mMap.status.target.longitude) * scale());
    }

    private float y(LatLng p) {
        return (float) (getHeight() / 2 - (p.latitude - mMap.status.target.latitude) * scale());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Object[] place = (Object[]) child.getTag();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x = Math.round(x((LatLng) place[0])) - w / 2;
            int y = Math.round(y((LatLng) place[0])) + (Integer) place[1] - h;
            child.layout(x, y, x + w, y + h);
        }
        // Fires once, after the first layout pass, rather than once map tiles have loaded as in
        // the Baidu SDK.
        if (!mLoaded && mMap.loadedCallback != null) {
            mLoaded = true;
            mMap.loadedCallback.onMapLoaded();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (CircleOptions circle : mMap.circles) {
            float radius = (float) (circle.radius / METRES_PER_DEGREE * scale());
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(circle.fillColor);
            canvas.drawCircle(x(circle.center), y(circle.center), radius, mPaint);
            if (circle.stroke != null) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(circle.stroke.strokeWidth);
                mPaint.setColor(circle.stroke.color);
                canvas.drawCircle(x(circle.center), y(circle.center), radius, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every finger lift counts as a map tap, even after a drag, because there is no panning or
        // pinch zoom as in the Baidu SDK.
        if (event.getAction() == MotionEvent.ACTION_UP && mMap.mapClickListener != null) {
            double scale = scale();
            mMap.mapClickListener.onMapClick(new LatLng(
                    mMap.status.target.latitude - (event.getY() - getHeight() / 2) / scale,
                    mMap.status.target.longitude + (event.getX() - getWidth() / 2) / scale));
        }
        return true;
    }
}
