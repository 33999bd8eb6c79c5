/*
 * Classes a failed request by the file extension in its URL's last path segment alone.
 */
package com.elberex.authorization.services

import android.net.Uri

/**
 * Tells failed loads of a web login page's parts (icons, images, styles, scripts, fonts) from
 * failures of the page itself; only the latter stop the login.
 */
object MinorErrorsChecker {

    private val minorExtensions = listOf(
        "ico", "png", "jpg", "jpeg", "gif", "svg", "webp", "css", "js", "woff", "woff2", "ttf", "map"
    )

    fun isNotMinorErrorUrl(url: String): Boolean {
        // The last path segment excludes the query: .../logo.PNG?v=2 gives png, which is minor. A
        // segment with no dot, such as .../login, or a URL with no path counts as a page failure.
        val extension = Uri.parse(url).lastPathSegment?.substringAfterLast('.', "")?.lowercase()
        return extension !in minorExtensions
    }
}
