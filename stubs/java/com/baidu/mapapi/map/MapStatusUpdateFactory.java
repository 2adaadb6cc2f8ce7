// Stand-in for Baidu's map SDK (served only with native libraries and a key check).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    /** Moves the centre to the point, keeping the scale. */
    public static MapStatusUpdate newLatLng(LatLng point) {
        return new MapStatusUpdate(point, null, 0, 0);
    }

    /** Shows the whole box, padX and padY pixels inside the view's edges. */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int padX, int padY) {
        return new MapStatusUpdate(null, bounds, padX, padY);
    }
}
