/*
 * Finishes a test while the progress indicator is shown. It reloads the material by its argument
 * id on an IO thread, ends the session with the attempt and the answered items, and passes the
 * resulting progress to the final dialog.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ProgramMaterialTestPresenterOnFinishClosure(
    private val presenter: ProgramMaterialTestPresenter,
    private val items: List<Question<Item>>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        presenter.view.fadeInProgress()

        try {
            val material = withContext(Dispatchers.IO) {
                presenter.interactor.getMaterial(presenter.arguments.materialId)
            }

            if (material == null) {
                presenter.back()
                return
            }

            val progress = withContext(Dispatchers.IO) {
                presenter.interactor.endSession(
                    presenter.attempt,
                    material,
                    items
                )
            }

            // A failure status reports a negative event to the rating service before the dialog
            // opens.
            if (progress.status == "failure") {
                presenter.rateAppService.onNegativeEvent()
            }

            presenter.showFinalDialog(items, material, progress)

        } catch (error: Throwable) {
            // Any error is only printed, and the progress indicator is still faded out below.
            error.printStackTrace()
        }

        presenter.view.fadeOutProgress()
    }
}
