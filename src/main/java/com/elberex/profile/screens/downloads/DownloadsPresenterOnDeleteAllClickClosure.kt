/*
 * Configures a job that removes every download in the presenter's filtered list and refreshes the
 * presenter on completion; unlike the cancel-all job, it registers no error handler.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.services.repository.RunnableEmitBuilder

internal class DownloadsPresenterOnDeleteAllClickClosure(private val presenter: DownloadsPresenter) :
        Function1<RunnableEmitBuilder<Unit>, Unit> {
    override fun invoke(builder: RunnableEmitBuilder<Unit>) {
        builder.execute {
            // Held false while removeAllDownloads runs and restored only after it returns.
            presenter.removeAllAvailable = false
            presenter.interactor.removeAllDownloads(presenter.filteredDownloads)
            presenter.removeAllAvailable = true
        }
        builder.onCompleted { presenter.onRefresh() }
    }
}
