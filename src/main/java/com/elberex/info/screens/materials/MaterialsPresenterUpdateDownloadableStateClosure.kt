/*
 * Suspend coroutine body run after a download changes. On the IO dispatcher it finds the first
 * material whose DownloadableComponent matches, saves its old status string and lets the presenter
 * update its state. It then compares old and new status to choose a toast, a full refresh or a
 * single-item refresh, and finally rebuilds the menu from all materials.
 */
package com.elberex.info.screens.materials

import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.downloadable.Downloadable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MaterialsPresenterUpdateDownloadableStateClosure(private val presenter: MaterialsPresenter, private val downloadable: Downloadable): suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Set inside the IO block; stays null when nothing matches or the item has no status
        // component.
        var status: String? = null
        val element = withContext(Dispatchers.IO) {
            val data = presenter.materials.values.flatMap { set -> set }.firstOrNull { data ->
                ((data.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable == downloadable)
            }
            if (data != null) {
                status = (data.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status
                presenter.updateDownloadableState(data)
            }
            data
        }
        if (element != null) {
            val newStatus = (element.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status
            // Toast only on entering the queue: null to "in_queue" shows it, "in_queue" to
            // "in_queue" does not.
            if (newStatus == "in_queue" && status != "in_queue") {
                presenter.view.showAddedToDownloadsQueueToast()
            }

            // "in_queue" to "download" refreshes everything; a null old status always takes the
            // single-item path.
            if (status != null && status != newStatus && (status == "download" || newStatus == "download")) {
                presenter.view.refreshAll()

            } else {
                presenter.updateDownloadableView(element)
            }

        }

        // Runs even when no material matched.
        presenter.materials.let {
            presenter.view.setUpMenu(
                presenter.interactor.getTotalSizeMB(it),
                presenter.isShowDownloadAll(it),
                presenter.isShowCancelAll(it),
                presenter.isShowDeleteDownloads(it)
            )
        }
    }
}
