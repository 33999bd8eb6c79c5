/*
 * A suspend callback that refreshes a download's state through the interactor on the IO
 * dispatcher. It shows a toast when the download has just entered the queue, then updates the
 * presenter's download status.
 */
package com.elberex.attestation.screens.tests.details

import com.elberex.downloadable.Downloadable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TestDetailsPresenterUpdateDownloadableStateClosure(private val presenter: TestDetailsPresenter, private val downloadable: Downloadable) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var oldStatus: String? = null
        val result = withContext(Dispatchers.IO){
            // remember the status before the update to detect a fresh queueing
            presenter.test?.download?.let { oldStatus = it.status }
            presenter.interactor.updateDownloadableState(downloadable)
        }
        // A toast shows only on a move into "in_queue": an old status of null with a new
        // "in_queue" shows one, while both "in_queue" does not.
        if (result.second == "in_queue" && oldStatus != "in_queue") {
            presenter.view.showAddedToDownloadsQueueToast()
        }
        presenter.setDownloadStatus()
    }
}
