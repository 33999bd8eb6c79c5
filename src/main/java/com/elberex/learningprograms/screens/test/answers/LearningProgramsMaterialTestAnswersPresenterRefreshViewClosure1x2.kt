package com.elberex.learningprograms.screens.test.answers

import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial

import kotlinx.coroutines.CoroutineScope

/**
 * Loads the statistic for the given material inside the refresh coroutine.
 */
internal class LearningProgramsMaterialTestAnswersPresenterRefreshViewClosure1x2(
        private val closure: LearningProgramsMaterialTestAnswersPresenterRefreshViewClosure,
        private val material: LearningProgramMaterial
) : suspend CoroutineScope.() -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? =
            closure.presenter.answersInteractor.getStatistic(material.id)
}
