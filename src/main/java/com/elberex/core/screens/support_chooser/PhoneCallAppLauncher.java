/*
 * Opens the phone dialer through an app chooser with the given number filled in, using the
 * application context.
 */
package com.elberex.core.screens.support_chooser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.elberex.core.R;
import com.elberex.core.app.BaseApp;

import javax.inject.Inject;

public class PhoneCallAppLauncher {

    @Inject
    public PhoneCallAppLauncher() {
    }


    /**
     * ACTION_DIAL only fills in the number, and the user still places the call. If there is no
     * application context, the method returns and does nothing.
     */
    public void start(final String number) {
        Context context = BaseApp.getApplication();
        if (context == null) {
            return;
        }
        try {
            Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));

            Intent chooser = Intent.createChooser(call, null);
            // NEW_TASK is needed because the chooser is started from the application context, not
            // from an activity.
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from starting the chooser ends in a short toast and does not reach the
            // caller.
            Toast.makeText(context, R.string.common_mes_app_not_install_hint_text, Toast
                    .LENGTH_SHORT).show();
        }
    }
}
