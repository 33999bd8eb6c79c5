/*
 * Shows a maintenance notice at most once per listener instance when a Maintenance event arrives.
 * The notice is posted to the main looper, so the event may be fired from any thread. It is
 * attached to the activity's view with id container, and the flag set afterward makes later
 * Maintenance events return early.
 */
package com.elberex.event.listener;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.elberex.R;
import com.elberex.core.events.AppEvent;
import com.elberex.core.events.AppEventListener;
import com.elberex.core.events.CoreEvents;
import com.elberex.core.services.Notifier;

public class MaintenanceListener implements AppEventListener {

    private final Activity activity;

    private boolean isMaintenanceShown;

    public MaintenanceListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(AppEvent event) {
        if (event instanceof CoreEvents.Maintenance) {
            if (isMaintenanceShown) {
                return;
            }
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Notifier.notify(activity.findViewById(R.id.container), R.string.common_error_maintenance_text, Notifier.Length.LONG);
                    isMaintenanceShown = true;
                }
            });
        }
    }
}
