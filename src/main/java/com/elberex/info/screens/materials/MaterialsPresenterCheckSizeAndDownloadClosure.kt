/*
 * Wraps a presenter and a downloadable as a no-argument callback; invoking it asks the presenter's
 * interactor to download that downloadable.
 */
package com.elberex.info.screens.materials

import com.elberex.downloadable.Downloadable

internal class MaterialsPresenterCheckSizeAndDownloadClosure(
    private val presenter: MaterialsPresenter,
    private val downloadable: Downloadable
) : () -> Unit {
    override fun invoke() {
        presenter.interactor.download(downloadable)
    }
}
