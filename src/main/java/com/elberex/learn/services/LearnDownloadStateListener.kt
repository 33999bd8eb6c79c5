/*
 * Declares the UI hooks a download flow drives: size text, status, toasts and dialogs whose
 * callbacks return the user's answer.
 */
package com.elberex.learn.services

interface LearnDownloadStateListener {
    fun showQualityChooseDialog(sdSizeWithPdf: Long, hdSizeWithPdf: Long, callback:  (Boolean) -> Unit)
    fun setDownloadSizeText(sdSize: Long)
    /**
     * Only status is required; size defaults to empty, progress to zero and hasVideo to false.
     */
    fun setDownloadStatus(status: LearnDownloadState, size: String = "", progress: Int = 0, hasVideo: Boolean = false)
    fun showNoNetworkToast()
    fun downloadDialog(id: Int, callback: () -> Unit)
    fun removeTrainingDialog(callback: () -> Unit)
    fun showNoFreeSpaceToast()
    fun downloadInQueueDialog(callback: (Int) -> Unit)
    fun downloadCancelDialog(id: Int, name: String, callback: () -> Unit)
}
