// Stand-in for Baidu's location result (Baidu's location SDK needs native libraries and a key check):
// the platform's location as it is (no conversion to Baidu's coordinates); direction -1 when unknown.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    private final Location location;

    public BDLocation(Location location) {
        this.location = location;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getDirection() {
        return location.hasBearing() ? location.getBearing() : -1;
    }
}
