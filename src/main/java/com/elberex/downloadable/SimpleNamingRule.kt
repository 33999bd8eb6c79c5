/*
 * Names a file after the URL text following its last slash; a URL without a slash is returned
 * whole.
 */
package com.elberex.downloadable

open class SimpleNamingRule : NamingRule {
    override fun getFilenameFromDownloadable(downloadable: Downloadable?): String {
        return getFilenameFromUrl(downloadable!!.url ?: throw NullPointerException())
    }

    override fun getFilenameFromUrl(url: String): String = url.substring(url.lastIndexOf("/") + 1)
}
