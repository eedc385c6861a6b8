package com.evsatro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.evsatro.application.RunFastApplication;

/**
 * 监听电量变化（ACTION_BATTERY_CHANGED），把电量百分比记在 RunFastApplication.batteryLevel，供日志上报
 */
public class BatteryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level >= 0 && scale > 0) {
            RunFastApplication.batteryLevel = level * 100 / scale;
        }
    }
}
