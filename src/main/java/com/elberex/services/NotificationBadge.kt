package com.elberex.services

import android.content.Intent
import com.elberex.core.app.BaseApp

/**
 * Shows a count on the app's launcher icon, for launchers that take the count by the
 * BADGE_COUNT_UPDATE broadcast. A count of 0 or below clears it.
 */
object NotificationBadge {

    private const val ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE"

    fun applyCount(count: Int) {
        val context = BaseApp.getApplication()
        // The launcher matches the badge to the icon by the package and the launcher activity.
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component
            ?: return
        context.sendBroadcast(
            Intent(ACTION_BADGE_COUNT_UPDATE)
                .putExtra("badge_count", count.coerceAtLeast(0))
                .putExtra("badge_count_package_name", launcher.packageName)
                .putExtra("badge_count_class_name", launcher.className)
        )
    }
}
