/*
 * Stand-in for AMap's MyLocationStyle (3D map SDK): whether the "my location" dot shows and how the
 * map follows it. The stand-in map draws no dot and never moves the camera by itself, so it keeps nothing.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {

    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;

    public MyLocationStyle showMyLocation(boolean show) {
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        return this;
    }
}
