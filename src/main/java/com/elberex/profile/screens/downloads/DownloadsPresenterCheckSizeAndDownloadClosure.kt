/*
 * Deferred action that starts a regular download of its captured item through the presenter's
 * interactor when invoked.
 */
package com.elberex.profile.screens.downloads

import com.elberex.downloadable.Downloadable

internal class DownloadsPresenterCheckSizeAndDownloadClosure(private val presenter: DownloadsPresenter,
                                                             private val downloadable: Downloadable) : Function0<Unit> {
    override fun invoke() {
        presenter.interactor.download(downloadable)
    }
}
