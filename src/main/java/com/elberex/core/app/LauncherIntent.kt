/*
 * Builds an intent that opens LauncherActivity in a new task, clears activities above it and
 * optionally carries a URI as its data.
 */
package com.elberex.core.app

import android.content.Intent
import android.net.Uri

import com.elberex.core.activity.LauncherActivity

class LauncherIntent(uri: String? = null) : Intent(BaseApp.getApplication(), LauncherActivity::class.java) {
    init {
        flags = FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TOP;

        if (!uri.isNullOrEmpty()) {
            data = Uri.parse(uri)
        }
    }
}
