/*
 * A no-argument callback that, when invoked, asks the presenter's interactor to download the
 * captured downloadable.
 */
package com.elberex.info.screens.main

import com.elberex.downloadable.Downloadable

internal class InfoCategoriesPresenterCheckSizeAndDownloadClosure(
    private val presenter: InfoCategoriesPresenter,
    private val downloadable: Downloadable
) : () -> Unit {
    override fun invoke() {
        presenter.interactor.download(downloadable)
    }
}
