package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.StringProvider
import com.elberex.core.utils.FileSizeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Reloads the downloads list and refreshes the storage usage shown by the view
internal class DownloadsPresenterOnRefreshClosure(
    private val presenter: DownloadsPresenter
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The list is replaced only after the IO read returns, so a failed read leaves the old
        // list in place.
        val prevDownloads = withContext(Dispatchers.IO, DownloadsPresenterOnRefreshDownloadsTempClosure1x1(presenter))
        presenter.downloads.clear()
        presenter.downloads.addAll(prevDownloads)

        val (available, total) = presenter.memoryService.getStorageInfo()
        // Space already claimed by queued downloads is subtracted, so free can go below zero when
        // the queue outgrows available storage.
        val free = available - presenter.interactor.downloadsInQueueSize
        presenter.view.updateFreeAndTotalSpace(
            FileSizeUtils.readableFileSizeAdvertised(
                free,
                BaseApp.getApplication()
                    .assembly
                    .getInstance(StringProvider::class.java)
                    .sizeUnitList
            ),
            FileSizeUtils.readableFileSizeAdvertised(
                total,
                BaseApp.getApplication()
                    .assembly
                    .getInstance(StringProvider::class.java)
                    .sizeUnitList
            )
        )
        // Shows the used share as a percentage, e.g. free 25 of total 100 gives 75; a zero total
        // yields NaN, which toInt turns into 0.
        presenter.view.updateProgressbar(100 - ((free * 100f) / total).toInt())
        // Filters are rebuilt before the view items, both from the list just replaced.
        presenter.invalidateFilters(presenter.downloads)
        presenter.invalidateViewItems(presenter.downloads)
    }
}
