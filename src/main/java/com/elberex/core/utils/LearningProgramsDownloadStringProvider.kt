/*
 * Gives a learning program's download button its text for each state, using app resources. The
 * Context is taken lazily from the application's assembly. Unlike the course provider, it keeps no
 * state, so one instance can serve any number of buttons. Each getter maps one button state to one
 * string, and the two size states format their byte count with
 * FileSizeUtils.readableFileSizeAdvertised.
 */
package com.elberex.core.utils

import android.content.Context
import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.core.R
import com.elberex.core.app.BaseApp

/**
 * Texts of a learning program's download button: the size before and while downloading, then the
 * downloaded label.
 */
class LearningProgramsDownloadStringProvider : DownloadProgressView.StringProvider {

    /**
     * Fetched once, on the first getter that needs a resource, then kept.
     */
    private val context: Context by lazy { BaseApp.getApplication().assembly.getInstance(Context::class.java) }

    override fun getDownloadAvailable(totalSize: Long): String {
        return FileSizeUtils.readableFileSizeAdvertised(totalSize)
    }

    override fun getInQueueString(): String {
        return context.getString(R.string.common_download_status_queue)
    }

    override fun getDownloadingString(downloadedSize: Long): String {
        return FileSizeUtils.readableFileSizeAdvertised(downloadedSize)
    }

    override fun getUpdateString(): String {
        return context.getString(R.string.common_update_button)
    }

    override fun getPausedString(): String {
        return context.getString(R.string.common_downloads_on_pause_text)
    }

    /**
     * downloadedSize is ignored, so every downloaded program shows the same label.
     */
    override fun getDownloadedString(downloadedSize: Long): String {
        return context.getString(R.string.elberex_downloaded)
    }

    override fun getErrorString(): String {
        return context.getString(R.string.common_downloads_error_downloading_try_again_btn)
    }

    override fun getNoSpaceErrorString(): String {
        return context.getString(R.string.common_downloads_error_downloading_no_free_space_btn)
    }
}
