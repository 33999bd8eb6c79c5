/*
 * Configures a job that cancels every download in the presenter's filtered list, prints the stack
 * trace of any error and refreshes the presenter when the job completes.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.services.repository.RunnableEmitBuilder

internal class DownloadsPresenterOnCancelAllClickClosure(private val presenter: DownloadsPresenter) : Function1<RunnableEmitBuilder<Unit>, Unit> {
    override fun invoke(builder: RunnableEmitBuilder<Unit>) {
        builder.execute {
            // Cleared while the bulk cancel runs and set back only after cancelAllDownloads
            // returns.
            presenter.cancelAllAvailable = false
            presenter.interactor.cancelAllDownloads(presenter.filteredDownloads)
            presenter.cancelAllAvailable = true
        }
        builder.onError {
            it.printStackTrace()
        }
        builder.onCompleted { presenter.onRefresh() }
    }
}
