/*
 * Stand-in for AMap's RidePath (search SDK): one planned ride, its length in metres and time in seconds.
 */
package com.amap.api.services.route;

public class RidePath {

    private final float distance;
    private final long duration;

    RidePath(float distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }
}
