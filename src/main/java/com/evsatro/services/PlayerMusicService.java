package com.evsatro.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 保活服务：主界面启动后一直运行（被系统回收后重新启动），让接单进程留在后台
 */
public class PlayerMusicService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
