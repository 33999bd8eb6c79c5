/*
 * Suspend callback that shows progress, loads the material for the arguments' materialId on the IO
 * dispatcher, and passes it with the items to ProgramMaterialTestPresenterOnInterruptClosure1x1 on
 * IO. It then routes back to the learning program screen and hides the progress.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ProgramMaterialTestPresenterOnInterruptClosure(
    val presenter: ProgramMaterialTestPresenter,
    val items: List<Question<Item>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.view.fadeInProgress()

        try {
            val material = withContext(Dispatchers.IO) {
                presenter.interactor.getMaterial(presenter.arguments.materialId)
            } ?: run {
                presenter.back()
                return
            }
            withContext(Dispatchers.IO, ProgramMaterialTestPresenterOnInterruptClosure1x1(presenter, material, items))
            presenter.router.goBackToLearningProgramScreen()
        }
        catch (e: Throwable){
            e.printStackTrace()
        }

        presenter.view.fadeOutProgress()
    }
}
