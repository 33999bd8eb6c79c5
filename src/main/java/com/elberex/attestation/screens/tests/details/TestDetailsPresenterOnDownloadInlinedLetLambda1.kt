/*
 * A no-argument callback that passes its captured downloadable to the presenter's download method
 * each time it is invoked.
 */
package com.elberex.attestation.screens.tests.details

import com.elberex.downloadable.Downloadable

internal class TestDetailsPresenterOnDownloadInlinedLetLambda1(
    private val downloadable: Downloadable,
    private val presenter: TestDetailsPresenter
) : () -> Unit {
    override fun invoke() {
        presenter.download(downloadable)
    }

}
