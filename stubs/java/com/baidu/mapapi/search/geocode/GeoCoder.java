// Stand-in for Baidu's search SDK (served only with native libraries and a key check): reverse geocoding without Baidu's
// server; the address is made from the coordinates and answered later on the main thread, as the SDK does.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class GeoCoder {
    private OnGetGeoCoderResultListener mListener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final OnGetGeoCoderResultListener listener = mListener;
        double lat = option.location.latitude;
        double lon = option.location.longitude;
        final String address = String.format(Locale.US, "%s%.5f° %s%.5f°",
                lat < 0 ? "南纬" : "北纬", Math.abs(lat), lon < 0 ? "西经" : "东经", Math.abs(lon));
        return new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(address));
                }
            }
        });
    }
}
