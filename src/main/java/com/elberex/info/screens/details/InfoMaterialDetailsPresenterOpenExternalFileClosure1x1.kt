/*
 * Suspending producer that asks the presenter's interactor for a File built from the stored
 * ApiFile for an external app, returning it directly and ignoring the emit listener.
 */
package com.elberex.info.screens.details

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.services.repository.EmitListener

import java.io.File

class InfoMaterialDetailsPresenterOpenExternalFileClosure1x1(private val presenter: InfoMaterialDetailsPresenter,
                                    private val apiFile: ApiFile) : suspend (EmitListener<File>) -> File {

    override suspend fun invoke(listener: EmitListener<File>): File {
        return presenter.interactor.getFileForExternalApp(apiFile)
    }
}
