/*
 * Part of the AMap stand-in, with no counterpart in the SDK: the device position that the stand-in's
 * "my location" and the location module (com.location.LocationService) report, as a GPS fix would.
 * A run sets it with DevicePosition.set(latitude, longitude) (there is none by default, and then no
 * fix is reported) and drops it, with the maps watching it, with clear().
 * Each map whose my-location is on reports a fix when it is turned on or its listener is set, and
 * again each time the position is set.
 */
package com.amap.api.maps;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class DevicePosition {

    private static Location current;
    private static final Set<AMap> watchers = Collections.newSetFromMap(new WeakHashMap<>());

    private DevicePosition() {
    }

    public static synchronized void set(double latitude, double longitude) {
        current = new Location("gps");
        current.setLatitude(latitude);
        current.setLongitude(longitude);
        current.setTime(System.currentTimeMillis());
        for (AMap map : new ArrayList<>(watchers)) {
            map.reportFix();
        }
    }

    /** Drops the position and forgets the maps watching it (a new run starts with none). */
    public static synchronized void clear() {
        current = null;
        watchers.clear();
    }

    public static synchronized Location get() {
        return current == null ? null : new Location(current);
    }

    static synchronized void watch(AMap map, boolean on) {
        if (on) {
            watchers.add(map);
        } else {
            watchers.remove(map);
        }
    }
}
