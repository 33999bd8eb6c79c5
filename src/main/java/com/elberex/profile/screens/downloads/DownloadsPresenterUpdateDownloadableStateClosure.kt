/*
 * Runs one downloadable's state update on the IO dispatcher and records its status string before
 * and after that update. A change away from "download", into "download" or into "none" triggers a
 * full presenter refresh, and any other outcome redraws only that item's view. If the presenter
 * finds no component, nothing is updated or redrawn.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.downloadable.Downloadable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Updates the component of a downloadable; refreshes the whole list when its status changes to or from downloading
internal class DownloadsPresenterUpdateDownloadableStateClosure(
    private val presenter: DownloadsPresenter,
    private val downloadable: Downloadable
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        var prevStatus: String? = null
        val component = withContext(Dispatchers.IO) {
            presenter.getComponentForDownloadable(downloadable)?.also { component ->
                (component.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status?.also {
                    // The status is read before updateDownloadableState is called, and the
                    // comparison below depends on that order.
                    prevStatus = it
                }
                presenter.updateDownloadableState(
                    component
                )
            }
        }
        component?.let {
            val currentStatus =
                (component.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status

            // A null previous status never refreshes: "none" to "download" refreshes, but a
            // missing status to "download" only updates the view.
            if (prevStatus != null && prevStatus != currentStatus && (prevStatus == "download" || currentStatus == "download" || currentStatus == "none"))
                presenter.onRefresh()
            else presenter.updateDownloadableView(it)
        }
    }
}
