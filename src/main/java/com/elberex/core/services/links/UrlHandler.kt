/*
 * Unlike LinkHandler, takes the activity to start from and accepts a null url.
 */
package com.elberex.core.services.links

import android.app.Activity

/**
 * Opens a url from the given screen's activity; false when it could not be opened.
 */
interface UrlHandler {
    fun handleUrl(activity: Activity, url: String?): Boolean
}
