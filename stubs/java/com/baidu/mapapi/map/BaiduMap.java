// Stand-in for Baidu's map SDK (served only with native libraries and a key check): the map's state
// (status, overlays, info window, listeners), drawn by its MapView.
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the map's status, circles and listeners in plain fields that its MapView reads when
 * drawing, and turns each marker into an ImageView child of that view, so only circle and marker
 * overlays can be shown.
 */
public class BaiduMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mView;
    final List<CircleOptions> circles = new ArrayList<>();
    MapStatus status = new MapStatus(new LatLng(39.915, 116.404), null, 0, 0);
    float maxZoom = 21;
    float minZoom = 4;
    OnMapLoadedCallback loadedCallback;
    OnMapClickListener mapClickListener;
    private OnMarkerClickListener mMarkerClickListener;
    private View mInfoWindowView;

    BaiduMap(MapView view) {
        mView = view;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        circles.clear();
        mView.removeAllViews();
        mInfoWindowView = null;
        mView.invalidate();
    }

    /**
     * Any options that are not CircleOptions reach the MarkerOptions cast and throw
     * ClassCastException, while the Baidu SDK also draws other overlay kinds such as polylines.
     */
    public Overlay addOverlay(OverlayOptions options) {
        if (options instanceof CircleOptions) {
            circles.add((CircleOptions) options);
            mView.invalidate();
            return new Overlay();
        }
        final Marker marker = new Marker((MarkerOptions) options);
        ImageView icon = new ImageView(mView.getContext());
        if (marker.options.icon != null) {
            icon.setImageBitmap(marker.options.icon.bitmap);
        }
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMarkerClickListener != null) {
                    mMarkerClickListener.onMarkerClick(marker);
                }
            }
        });
        mView.place(icon, marker.options.position, 0);
        return marker;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.apply(status);
        mView.requestLayout();
        mView.invalidate();
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        hideInfoWindow();
        mInfoWindowView = infoWindow.view;
        mView.place(infoWindow.view, infoWindow.position, infoWindow.yOffset);
    }

    public void hideInfoWindow() {
        if (mInfoWindowView != null) {
            mView.removeView(mInfoWindowView);
            mInfoWindowView = null;
        }
    }
}
