/*
 * A stateless, injectable check that parses a URL string and compares only its scheme and host.
 */
package com.elberex.core.utils

import android.net.Uri
import javax.inject.Inject

/**
 * Recognises kinds of links the app treats specially.
 */
class LinkUtils @Inject constructor() {

    /**
     * True for Zoom meeting links: the zoommtg/zoomus app schemes, or a web link whose host is
     * zoom.us, zoom.com or one of their subdomains (e.g. us02web.zoom.us).
     */
    fun isZoomLink(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        // Surrounding spaces are trimmed first, so a pasted link with a trailing space still
        // parses.
        val uri = Uri.parse(url.trim())
        val scheme = uri.scheme?.lowercase() ?: return false
        if (scheme == "zoommtg" || scheme == "zoomus") return true
        if (scheme != "http" && scheme != "https") return false
        val host = uri.host?.lowercase() ?: return false
        // The leading dot in the suffix test matters. "notzoom.us" neither equals "zoom.us" nor
        // ends with ".zoom.us", so it is rejected, while "meeting.zoom.com" passes.
        return ZOOM_HOSTS.any { host == it || host.endsWith(".$it") }
    }

    private companion object {
        val ZOOM_HOSTS = listOf("zoom.us", "zoom.com")
    }
}
