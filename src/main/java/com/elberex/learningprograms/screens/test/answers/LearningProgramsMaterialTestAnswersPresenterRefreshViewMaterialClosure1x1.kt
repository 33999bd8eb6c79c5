/*
 * Loads the material the answers screen shows, as a suspend block: it asks the presenter's
 * interactor for the material by the screen arguments' id and isShowBestResult flag, which may
 * return null.
 */
package com.elberex.learningprograms.screens.test.answers

import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import kotlinx.coroutines.CoroutineScope

internal class LearningProgramsMaterialTestAnswersPresenterRefreshViewMaterialClosure1x1(
        private val closure: LearningProgramsMaterialTestAnswersPresenterRefreshViewClosure
) : suspend CoroutineScope.() -> LearningProgramMaterial? {

    override suspend fun invoke(scope: CoroutineScope): LearningProgramMaterial? =
            closure.presenter.answersInteractor.getMaterial(closure.presenter.arguments.id, closure.presenter.arguments.isShowBestResult)
}
