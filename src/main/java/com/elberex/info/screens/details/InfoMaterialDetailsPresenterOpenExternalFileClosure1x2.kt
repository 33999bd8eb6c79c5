/*
 * Suspending success callback that hands the received File to the presenter's view to open; the
 * Source is not used.
 */
package com.elberex.info.screens.details

import com.elberex.core.services.repository.Source

import java.io.File

class InfoMaterialDetailsPresenterOpenExternalFileClosure1x2(private val presenter: InfoMaterialDetailsPresenter) :
    suspend (File, Source) -> Unit {

    override suspend fun invoke(file: File, source: Source) {
        presenter.view.openFile(file)
    }
}
