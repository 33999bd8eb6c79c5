/*
 * Supplies the label a DownloadProgressView shows for each download state. Each label is a string
 * resource resolved through a Context that is taken lazily from the application assembly. Only the
 * downloading state uses its byte count, which it formats in decimal units through FileSizeUtils.
 * The byte arguments of the other states are ignored.
 */
package com.elberex.core.utils

import android.content.Context
import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.core.R
import com.elberex.core.app.BaseApp

class AttestationDownloadStringProvider: DownloadProgressView.StringProvider {

    /**
     * Lazy, so the assembly is first queried when a label is requested, not when the provider is
     * built.
     */
    private val context: Context by lazy { BaseApp.getApplication().assembly.getInstance(Context::class.java) }


    override fun getDownloadAvailable(bytes: Long): String {
        return context.getString(R.string.tests_content_download_button)
    }

    override fun getInQueueString(): String {
        return context.getString(R.string.common_download_status_queue)
    }

    /**
     * Example: 1500000 bytes gives group 2 and "1.5 MB".
     */
    override fun getDownloadingString(bytes: Long): String {
        return FileSizeUtils.readableFileSizeAdvertised(bytes)
    }

    override fun getUpdateString(): String {
        return context.getString(R.string.common_update_button)
    }

    override fun getPausedString(): String {
        return context.getString(R.string.common_downloads_on_pause_text)
    }

    override fun getDownloadedString(bytes: Long): String {
        return context.getString(R.string.elberex_downloaded)
    }

    override fun getErrorString(): String {
        return context.getString(R.string.common_downloads_error_downloading_try_again_btn)
    }

    override fun getNoSpaceErrorString(): String {
        return context.getString(R.string.common_downloads_error_downloading_no_free_space_btn)
    }

}
