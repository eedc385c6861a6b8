/*
 * Stand-in for the com.location library's LocationService (a background location module, not served
 * by any registry): a started service that keeps running until the broadcast from
 * Utils.getCloseBrodecastIntent() stops it. It keeps no device position of its own; the map's
 * "my location" reports the one a run sets (com.amap.api.maps.DevicePosition).
 */
package com.location;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class LocationService extends Service {

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(closeReceiver, new IntentFilter(Utils.ACTION_CLOSE));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
