/*
 * Restarts the main screen on RestartNeeded, or first asks through a dialog on
 * RestartNeededWithDialog. Both paths end in restartActivity, which finishes the current activity
 * and registers a one-shot lifecycle callback. When a MainActivity is destroyed, the callback
 * launches a RestartIntent from the application and unregisters itself, so the new screen starts
 * only after the old one is gone.
 */
package com.elberex.event.listener;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.elberex.R;
import com.elberex.core.app.BaseApp;
import com.elberex.core.app.RestartIntent;
import com.elberex.core.events.AppEvent;
import com.elberex.core.events.AppEventListener;
import com.elberex.core.events.CoreEvents;
import com.elberex.view.MainActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class RestartListener implements AppEventListener {

    private final Context activityContext;

    /**
     * Last dialog shown; kept so that a repeated RestartNeededWithDialog does not stack a second
     * dialog while one is still visible.
     */
    private Dialog dialog;

    public RestartListener(Context activityContext) {
        this.activityContext = activityContext;
    }

    @Override
    public void onEvent(AppEvent event) {
        if (event instanceof CoreEvents.RestartNeededWithDialog) {
            if (dialog == null || !dialog.isShowing()) {
                AlertDialog.Builder builder = new MaterialAlertDialogBuilder(activityContext);
                builder.setTitle(R.string.common_restart_settings_change_alert_title);
                builder.setMessage(R.string.common_module_unavailable_1006_error);
                builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    restartActivity();
                });
                // The dialog stays cancelable, so dismissing it with a back press also restarts,
                // just like OK.
                builder.setOnCancelListener(dialog -> {
                    dialog.dismiss();
                    restartActivity();
                });
                dialog = builder.show();
            }
        } else if (event instanceof CoreEvents.RestartNeeded) {
            restartActivity();
        }
    }

    /**
     * Requires the stored context to be an Activity. Finishing first and registering afterwards
     * still works, because the activity is destroyed later and that destruction reaches the newly
     * registered callback.
     */
    private void restartActivity() {
        ((Activity) activityContext).finish();

        Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Reacts only when a MainActivity is torn down; destroying other activities leaves
                // the callback registered and waiting.
                if (activity instanceof MainActivity) {
                    BaseApp.getApplication().startActivity(new RestartIntent());
                    BaseApp.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}
        };
        BaseApp.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }
}
