/*
 * Builds an intent that restarts the app at LauncherActivity, with an optional URI as its data.
 */
package com.elberex.core.app

import android.content.Intent
import android.net.Uri

import com.elberex.core.activity.LauncherActivity

class RestartIntent(url: String? = null) : Intent(BaseApp.getApplication(), LauncherActivity::class.java) {
    init {
        // CLEAR_TASK, which LauncherIntent does not set, clears the whole existing task before the
        // launcher starts.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        if (!url.isNullOrEmpty()) {
            data = Uri.parse(url)
        }
    }
}
