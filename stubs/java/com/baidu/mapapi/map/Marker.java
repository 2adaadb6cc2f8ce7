// Stand-in for Baidu's map SDK (served only with native libraries and a key check): a drawn marker.
package com.baidu.mapapi.map;

import android.os.Bundle;

public final class Marker extends Overlay {
    final MarkerOptions options;

    Marker(MarkerOptions options) {
        this.options = options;
    }

    public Bundle getExtraInfo() {
        return options.extraInfo;
    }
}
