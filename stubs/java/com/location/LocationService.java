/*
 * Stand-in for the com.location library's LocationService (a background location module, not served
 * by any registry): a started service that keeps running until the broadcast from
 * Utils.getCloseBrodecastIntent() stops it. While it runs it reports the device position a run sets
 * (com.amap.api.maps.DevicePosition) into RunFastApplication.latitude/longitude, on start and every
 * two seconds on the main looper, as the module's fixes.
 */
package com.location;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.amap.api.maps.DevicePosition;
import com.evsatro.application.RunFastApplication;

public class LocationService extends Service {

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            Location fix = DevicePosition.get();
            if (fix != null) {
                RunFastApplication.latitude = fix.getLatitude();
                RunFastApplication.longitude = fix.getLongitude();
            }
            main.postDelayed(this, 2000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(closeReceiver, new IntentFilter(Utils.ACTION_CLOSE));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        main.removeCallbacks(report);
        main.post(report);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        main.removeCallbacks(report);
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
