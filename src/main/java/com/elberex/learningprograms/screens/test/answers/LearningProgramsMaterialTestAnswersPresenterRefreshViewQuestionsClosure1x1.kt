package com.elberex.learningprograms.screens.test.answers

import kotlinx.coroutines.CoroutineScope

/**
 * Loads the questions for the material id taken from the screen arguments.
 */
internal class LearningProgramsMaterialTestAnswersPresenterRefreshViewQuestionsClosure1x1(
        private val closure: LearningProgramsMaterialTestAnswersPresenterRefreshViewClosure
) : suspend CoroutineScope.() -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? =
            closure.presenter.answersInteractor.getQuestions(closure.presenter.arguments.id)
}
