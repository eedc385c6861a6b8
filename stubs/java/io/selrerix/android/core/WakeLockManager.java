/* Stand-in for the selrerix push SDK (see SdkInitializer): holds the SDK's one wake lock. */
package io.selrerix.android.core;

import android.os.PowerManager;

public class WakeLockManager {
    private static final WakeLockManager instance = new WakeLockManager();
    private PowerManager.WakeLock wakeLock;

    public static WakeLockManager getInstance() {
        return instance;
    }

    public PowerManager.WakeLock getWakeLock() {
        return wakeLock;
    }

    public void setWakeLock(PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }
}
