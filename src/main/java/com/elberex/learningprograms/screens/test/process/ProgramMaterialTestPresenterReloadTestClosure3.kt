package com.elberex.learningprograms.screens.test.process

/**
 * Error handler for a failed reload: hides the progress and offers the reload again.
 */
internal class ProgramMaterialTestPresenterReloadTestClosure3(val presenter: ProgramMaterialTestPresenter) :
    suspend (Throwable) -> Unit {

    override suspend fun invoke(error: Throwable) {
        presenter.view.showEmpty()
        presenter.view.showLoadAnswersError()
        presenter.view.fadeOutProgress()
    }

}
