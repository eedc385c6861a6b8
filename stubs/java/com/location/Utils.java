/*
 * Stand-in for the com.location library's Utils (a background location module, not served by any
 * registry): turns Wi-Fi on for better network positioning, and makes the broadcast that stops
 * LocationService.
 */
package com.location;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

public class Utils {

    static final String ACTION_CLOSE = "com.location.action.CLOSE_LOCATION_SERVICE";

    public static void startWifi(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null && !wifi.isWifiEnabled()) {
            wifi.setWifiEnabled(true);
        }
    }

    public static Intent getCloseBrodecastIntent() {
        return new Intent(ACTION_CLOSE);
    }
}
