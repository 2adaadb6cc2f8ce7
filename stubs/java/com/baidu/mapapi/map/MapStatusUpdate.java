// Stand-in for Baidu's map SDK (served only with native libraries and a key check): a change of the map's status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private final LatLng target;
    private final LatLngBounds bounds;
    private final int padX;
    private final int padY;

    MapStatusUpdate(LatLng target, LatLngBounds bounds, int padX, int padY) {
        this.target = target;
        this.bounds = bounds;
        this.padX = padX;
        this.padY = padY;
    }

    MapStatus apply(MapStatus current) {
        if (bounds == null) {
            return new MapStatus(target, current.bound, current.padX, current.padY);
        }
        return new MapStatus(bounds.getCenter(), bounds, padX, padY);
    }
}
