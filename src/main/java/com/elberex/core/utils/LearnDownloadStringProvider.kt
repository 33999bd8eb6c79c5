/*
 * Gives a course's download button its text for each state, using app resources. Both size texts
 * format a byte count with FileSizeUtils.readableFileSizeAdvertised and need no Context. Only the
 * downloaded text depends on state. So setDownloadedQuality must be called before that state is
 * shown, and given null for a course without video.
 */
package com.elberex.core.utils

import android.content.Context
import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.core.R
import com.elberex.core.app.BaseApp

/**
 * Texts of a course's download button: the size before download, the progress while loading, and
 * once downloaded the video quality that was loaded, when the course has video.
 */
class LearnDownloadStringProvider : DownloadProgressView.StringProvider {

    /**
     * Looked up from the application's assembly on the first getter that reads a resource, then
     * kept for the provider's lifetime.
     */
    private val context: Context by lazy { BaseApp.getApplication().assembly.getInstance(Context::class.java) }

    /**
     * Quality label ("SD" or "HD") of the downloaded course; null for a course without video.
     */
    private var downloadedQuality: String? = null

    /**
     * The value stays until it is replaced, so a reused provider shows the last quality it was
     * given.
     */
    fun setDownloadedQuality(quality: String?) {
        downloadedQuality = quality
    }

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
     * downloadedSize is not used. With "HD" the result is the hint text with "HD" inserted into
     * it; with null it is the plain downloaded label.
     */
    override fun getDownloadedString(downloadedSize: Long): String {
        return downloadedQuality?.let { context.getString(R.string.learn_course_downloaded_in_s_hint_text, it) }
            ?: context.getString(R.string.learn_course_downloaded_button)
    }

    override fun getErrorString(): String {
        return context.getString(R.string.common_downloads_error_downloading_try_again_btn)
    }

    override fun getNoSpaceErrorString(): String {
        return context.getString(R.string.common_downloads_error_downloading_no_free_space_btn)
    }
}
