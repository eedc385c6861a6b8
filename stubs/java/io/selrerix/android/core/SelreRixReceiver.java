/* Stand-in for the selrerix push SDK's system-event receiver (see SdkInitializer): restarts its service. */
package io.selrerix.android.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SelreRixReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, SelreRixService.class));
    }
}
