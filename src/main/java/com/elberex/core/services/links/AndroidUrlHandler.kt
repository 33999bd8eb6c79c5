/*
 * Opens a url with an ACTION_VIEW intent started from the caller's activity, and its result tells
 * whether any app took it.
 */
package com.elberex.core.services.links

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * Hands the url to the app the system picks for viewing it (usually the browser).
 */
class AndroidUrlHandler : UrlHandler {

    /**
     * False for an empty url and when no installed app can open it.
     */
    override fun handleUrl(activity: Activity, url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        return try {
            // Surrounding whitespace is trimmed before parsing, so a url pasted with spaces still
            // parses.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())))
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
