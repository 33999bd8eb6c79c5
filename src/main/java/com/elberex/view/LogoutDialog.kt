/*
 * Shows a confirmation dialog before logging out. Only the OK button acts: it fires a Logout event
 * on the UI thread, sends the logout broadcast and records an analytics event, while Cancel just
 * closes the dialog.
 */
package com.elberex.view

import android.app.Activity
import android.content.Intent
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.analytics.AuthAnalyticService
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class LogoutDialog {
    /**
     * Putting invoke on the companion lets callers write LogoutDialog(activity) to show the dialog
     * without creating an instance.
     */
    companion object {
        operator fun invoke(context: Activity) {
            // Both services are resolved lazily, only when OK is pressed, so cancelling never
            // looks them up.
            val analyticService by lazy {
                BaseApp.getApplication().assembly.getInstance(
                    AuthAnalyticService::class.java
                )
            }
            val eventBus by lazy {
                BaseApp.getApplication().assembly.getInstance(
                    AppEventBus::class.java
                )
            }
            MaterialAlertDialogBuilder(context)
                .setTitle(context.getString(R.string.common_logout_alert_title))
                .setMessage(context.getString(R.string.common_want_to_logout_hint_text))
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    eventBus.fireEventOnUiThread(CoreEvents.Logout(true))
                    context.sendBroadcast(Intent("com.elberex.logout"))
                    analyticService.sendLogoutEvent()
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }
}
