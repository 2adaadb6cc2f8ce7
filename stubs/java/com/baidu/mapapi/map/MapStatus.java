// Stand-in for Baidu's map SDK (served only with native libraries and a key check): where the map looks: its
// centre, and the box whose span sets the scale, shown inside padX/padY pixels of the view's edges.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {
    public final LatLng target;
    public final LatLngBounds bound;
    final int padX;
    final int padY;

    MapStatus(LatLng target, LatLngBounds bound, int padX, int padY) {
        this.target = target;
        this.bound = bound;
        this.padX = padX;
        this.padY = padY;
    }
}
