/*
 * Loads the test questions for the answers screen as a suspend block, asking the presenter's
 * interactor for them by the screen arguments' id; the result is a non-null list.
 */
package com.elberex.learningprograms.screens.test.answers

import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import kotlinx.coroutines.CoroutineScope

internal class LearningProgramsMaterialTestAnswersPresenterRefreshViewQuestionsClosure1x1(
        private val closure: LearningProgramsMaterialTestAnswersPresenterRefreshViewClosure
) : suspend CoroutineScope.() -> List<ProgramMaterialTestQuestion> {

    override suspend fun invoke(scope: CoroutineScope): List<ProgramMaterialTestQuestion> =
            closure.presenter.answersInteractor.getQuestions(closure.presenter.arguments.id)
}
