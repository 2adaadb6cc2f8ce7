/*
 * Contract for a map item that supplies its position, rotation and marker icon.
 */
package com.solmera.plugins.baiduAMP;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
    float getRotate();
    BitmapDescriptor getBitmapDescriptor();
}
