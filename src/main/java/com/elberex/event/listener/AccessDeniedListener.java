/*
 * Shows a blocking error dialog when a ManagerAccessDenied event arrives, and logs the user out
 * once the dialog is acknowledged. The listener ignores every other event type. The dialog is
 * built on the stored context, and its only exit is the OK button, which posts a Logout event to
 * the application-wide AppEventBus on the UI thread before dismissing itself.
 */
package com.elberex.event.listener;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.elberex.R;
import com.elberex.core.app.BaseApp;
import com.elberex.core.events.AppEvent;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.events.AppEventListener;
import com.elberex.core.events.CoreEvents;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class AccessDeniedListener implements AppEventListener {

    /**
     * Needs a context that can host a window, such as an activity, because the dialog builder
     * shows its dialog on it.
     */
    private final Context activityContext;

    public AccessDeniedListener(Context activityContext) {
        this.activityContext = activityContext;
    }

    @Override
    public void onEvent(AppEvent event) {
        if (event instanceof CoreEvents.ManagerAccessDenied) {
            AlertDialog.Builder builder = new MaterialAlertDialogBuilder(activityContext);
                builder.setTitle(R.string.common_error_alert_title);
                builder.setMessage(R.string.common_manager_access_denied_2003_error);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseApp.getApplication().getAssembly().getInstance(AppEventBus.class)
                                .fireEventOnUiThread(new CoreEvents.Logout());
                        dialog.dismiss();
                    }
                });
                // Non-cancelable, so a back press or an outside tap cannot close the dialog and
                // skip the logout.
                builder.setCancelable(false);
                builder.show();
        }
    }
}
