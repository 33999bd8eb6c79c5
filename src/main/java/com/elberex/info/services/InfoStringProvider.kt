/*
 * Supplies the info screens' localized texts, each read from a string resource through a Context
 * resolved once from the application's assembly at construction. Several of them take already
 * formatted size text and insert it.
 */
package com.elberex.info.services

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.string
import com.elberex.info.R
import javax.inject.Singleton

@Singleton
internal class InfoStringProvider {

    private val context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

    fun getDownloadString(total: String): String =
        context.string(R.string.info_download_text, total)

    fun getDownloadPausedString(): String = context.string(R.string.common_downloads_on_pause_text)

    fun getDownloadInQueueString(): String = context.string(R.string.common_download_status_queue)

    fun getDownloadedString(total: String): String =
        context.string(R.string.info_downloaded_text, total)

    /**
     * Joins downloaded, the uppercased from resource and total with spaces, e.g. "3 MB" and "10
     * MB" give 3 MB, that uppercased word, then 10 MB. A null downloaded is printed as the text
     * null.
     */
    fun getDownloadingString(downloaded: String?, total: String): String =
        "$downloaded ${context.string(R.string.common_from_text).toUpperCase()} $total"

    fun getProblemWithDownload(): String =
        context.string(R.string.common_downloads_problem_with_download_error)

    fun getProblemNoSpace(): String =
        context.string(R.string.common_downloads_no_free_space_on_device_error)

    fun getUpdate(): String =
        context.string(R.string.common_update_button)
}
