/*
 * Pushes a downloadable's new state through the presenter's interactor on the IO dispatcher, shows
 * a toast when the item newly enters the queue, then refreshes the download status.
 */
package com.elberex.attestation.screens.interviews.details

import com.elberex.downloadable.Downloadable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class InterviewDetailsPresenterUpdateDownloadableStateClosure(
    private val presenter: InterviewDetailsPresenter,
    private val downloadable: Downloadable,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Stays null when the interview or its download is absent, so any in_queue result then
        // counts as newly queued.
        var oldStatus: String? = null
        val result = withContext(Dispatchers.IO) {
            presenter.interview?.download?.let { oldStatus = it.status }
            return@withContext presenter.interactor
                .updateDownloadableState(downloadable)
        }

        // Show the toast only when the item has just been put into the queue
        if (result.second == "in_queue" && oldStatus != "in_queue") {
            presenter.view.showAddedToDownloadsQueueToast()
        }

        // Runs after the IO work returns, whether or not the toast showed.
        presenter.setDownloadStatus()
    }
}
