/*
 * Configures a RunnableEmitBuilder that fetches a File for an external app from the given ApiFile
 * and hands the result to the view to open.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.services.repository.RunnableEmitBuilder
import com.elberex.core.services.repository.Source
import java.io.File

internal class LearningProgramDetailsPresenterOpenExternalFileClosure(
    private val presenter: LearningProgramDetailsPresenter,
    private val apiFile: ApiFile
) : (RunnableEmitBuilder<File>) -> Unit {

    override fun invoke(builder: RunnableEmitBuilder<File>) {

        builder.execute {
            presenter.interactor.getFileForExternalApp(apiFile)
        }

        // The Source of the result is ignored, so every File is opened the same way.
        builder.onSuccess { data: File, _: Source ->
            presenter.view.openFile(data)
        }

        // Every error, whatever its cause, is shown to the user as the no-internet warning.
        builder.onError { _: Throwable ->
            presenter.view.showNoInternetWarning()
        }
    }
}
