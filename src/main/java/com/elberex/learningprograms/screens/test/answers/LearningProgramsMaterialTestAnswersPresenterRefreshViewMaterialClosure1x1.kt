package com.elberex.learningprograms.screens.test.answers

import kotlinx.coroutines.CoroutineScope

/**
 * Loads the material using the screen arguments, honouring the best-result flag.
 */
internal class LearningProgramsMaterialTestAnswersPresenterRefreshViewMaterialClosure1x1(
        private val closure: LearningProgramsMaterialTestAnswersPresenterRefreshViewClosure
) : suspend CoroutineScope.() -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? =
            closure.presenter.answersInteractor.getMaterial(closure.presenter.arguments.id, closure.presenter.arguments.isShowBestResult)
}
