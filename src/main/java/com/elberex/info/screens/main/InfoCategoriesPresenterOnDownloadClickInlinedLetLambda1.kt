/*
 * A no-argument callback that sends the captured downloadable to the presenter's own download
 * method.
 */
package com.elberex.info.screens.main

import com.elberex.downloadable.Downloadable

class InfoCategoriesPresenterOnDownloadClickInlinedLetLambda1(
    private val downloadable: Downloadable,
    private val presenter: InfoCategoriesPresenter
) : () -> Unit {
    override fun invoke() {
        presenter.download(downloadable)
    }
}
