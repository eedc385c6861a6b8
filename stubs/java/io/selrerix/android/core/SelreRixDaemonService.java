/* Stand-in for the selrerix push SDK's keep-alive service (see SdkInitializer): it does nothing. */
package io.selrerix.android.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SelreRixDaemonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
