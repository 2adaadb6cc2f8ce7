/*
 * The fields are exposed only through getters, with no constructor or setters. They stay 0 and
 * null unless something fills them by reflection, such as JSON mapping.
 */
package com.solmera.plugins.baiduAMP;

/**
 * 车辆定位点：速度、车牌号、定位时间
 */
public class MapBean {
    private double velocity;
    private String truckNo;
    private String gpsTimeStamp;

    public double getVelocity() {
        return velocity;
    }

    public String getTruckNo() {
        return truckNo;
    }

    public String getGpsTimeStamp() {
        return gpsTimeStamp;
    }
}
