/*
 * Opens a SCORM file: within the presenter's coroutine context, loads the training's SCORM
 * statistic on IO, then routes to the SCORM screen, passing its updates to scormUpdate.
 */
package com.elberex.learn.screens.sections

import com.elberex.commonresources.data.api.ApiFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SectionPresenterOnScormClickClosure(private val presenter: SectionPresenter, private val file: ApiFile) : () -> Unit {
    override fun invoke() {
        presenter.launch(presenter.coroutineContext) {
            val statistic = withContext(Dispatchers.IO) {
                presenter.interactor.getScormStatistic(presenter.arguments.trainingId)
            }
            // A null training name or file url is passed as an empty string.
            presenter.router.startScormScreen(presenter.training?.name ?: "", file.url ?: "", statistic.data) {
                presenter.scormUpdate(it)
            }
        }
    }
}
