/*
 * Stand-in for AndPermission's overlay and notification requests (see AndPermission): a permission
 * the user switches on in the system settings. Granted: onGranted. Not granted: the rationale (or, with
 * none, the request itself) runs; execute() opens the settings screen, cancel() reports onDenied.
 */
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.Intent;

public class SettingRequest {

    interface Check {
        boolean granted();
    }

    private final Context context;
    private final Intent settings;
    private final Check check;
    private Rationale<Void> rationale;
    private Action<Void> granted;
    private Action<Void> denied;

    SettingRequest(Context context, Intent settings, Check check) {
        this.context = context;
        this.settings = settings;
        this.check = check;
    }

    public SettingRequest rationale(Rationale<Void> rationale) {
        this.rationale = rationale;
        return this;
    }

    public SettingRequest onGranted(Action<Void> granted) {
        this.granted = granted;
        return this;
    }

    public SettingRequest onDenied(Action<Void> denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        if (check.granted()) {
            if (granted != null) granted.onAction(null);
            return;
        }
        RequestExecutor executor = new RequestExecutor() {
            @Override
            public void execute() {
                context.startActivity(new Intent(settings).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            @Override
            public void cancel() {
                if (denied != null) denied.onAction(null);
            }
        };
        if (rationale != null) {
            rationale.showRationale(context, null, executor);
        } else {
            executor.execute();
        }
    }
}
