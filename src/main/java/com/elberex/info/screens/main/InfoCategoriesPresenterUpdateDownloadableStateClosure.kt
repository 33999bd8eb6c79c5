/*
 * Updates the single category entry whose DownloadableComponent holds the captured downloadable,
 * then chooses how to redraw. The entry lookup and state update run on the IO dispatcher, while
 * the toast and view calls run back in the caller's context. The status string is read before and
 * after the update, and the pair decides between a queue toast, a full refresh or a one-entry
 * redraw.
 */
package com.elberex.info.screens.main

import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.downloadable.Downloadable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicReference

internal class InfoCategoriesPresenterUpdateDownloadableStateClosure(
    private val presenter: InfoCategoriesPresenter,
    private val downloadable: Downloadable
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Status of the component before its state is updated
        val oldStatus = AtomicReference<String?>(null)

        // Yields null when no entry matches, and then no toast or redraw happens.
        val data = withContext(Dispatchers.IO) {
            return@withContext presenter.categories.firstOrNull {
                (it.data[DownloadableComponent::class.java]
                        as? DownloadableComponent)?.downloadable == downloadable
            }?.let { data ->
                oldStatus.set(
                    (data.data[DownloadStatusStringComponent::class.java]
                            as? DownloadStatusStringComponent)?.status
                )
                // The old status is captured before this call so that it can be compared with the
                // status read from the same entry afterwards.
                presenter.updateDownloadableState(data)
                data
            }
        }

        data?.let { data ->
            val newStatus = (data.data[DownloadStatusStringComponent::class.java]
                    as? DownloadStatusStringComponent)?.status
            when {
                // The toast fires only on entering the queue, so an entry that was already
                // "in_queue" shows nothing.
                newStatus == "in_queue" && oldStatus.get() != "in_queue" -> {
                    presenter.view.showAddedToDownloadsQueueToast()
                }
            }

            // Example: "in_queue" to "download", or "download" to any other status, refreshes
            // everything. A change between two other statuses, an unchanged status or a null old
            // status redraws only this entry.
            if (oldStatus.get() != null && oldStatus.get() != newStatus) {
                if (oldStatus.get() == "download" || newStatus == "download") {
                    presenter.view.refreshAll()
                } else {
                    presenter.updateDownloadableView(data)
                }
            } else {
                presenter.updateDownloadableView(data)
            }
        }
    }
}
