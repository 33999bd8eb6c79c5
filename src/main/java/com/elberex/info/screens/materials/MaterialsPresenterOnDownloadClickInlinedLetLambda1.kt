/*
 * Zero-argument callback that passes the captured downloadable to the presenter's download method.
 */
package com.elberex.info.screens.materials

import com.elberex.downloadable.Downloadable

internal class MaterialsPresenterOnDownloadClickInlinedLetLambda1(private val downloadable: Downloadable, private val presenter: MaterialsPresenter): () -> Unit {

    override fun invoke() {
        presenter.download(downloadable)
    }
}
