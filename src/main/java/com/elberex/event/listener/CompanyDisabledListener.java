/*
 * Reacts to a CompanyDisabled event with a blocking error dialog whose OK button logs the user out
 * and closes the screen. On confirmation it fires Logout on the UI thread through the shared
 * AppEventBus, dismisses the dialog, and then finishes the activity it was built with. All other
 * events are ignored.
 */
package com.elberex.event.listener;

import android.app.Activity;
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

public class CompanyDisabledListener implements AppEventListener {

    /**
     * Cast to Activity in the click handler, so passing any non-activity context throws
     * ClassCastException when OK is pressed.
     */
    private final Context activityContext;

    public CompanyDisabledListener(Context activityContext) {
        this.activityContext = activityContext;
    }

    @Override
    public void onEvent(AppEvent event) {
        if (event instanceof CoreEvents.CompanyDisabled) {
            AlertDialog.Builder builder = new MaterialAlertDialogBuilder(activityContext);
            builder.setTitle(R.string.common_error_alert_title);
            builder.setMessage(R.string.common_company_unavailable_2002_error);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BaseApp.getApplication().getAssembly().getInstance(AppEventBus.class)
                            .fireEventOnUiThread(new CoreEvents.Logout());
                    dialog.dismiss();
                    ((Activity) activityContext).finish();
                }
            });
            // Blocks back presses and outside taps, which leaves OK as the only way out.
            builder.setCancelable(false);
            builder.show();
        }
    }
}
