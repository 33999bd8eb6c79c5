/*
 * Supplies the refresh step that loads the statistic for one material: invoking it suspends on the
 * presenter's interactor with that material's id and returns the statistic, or null.
 */
package com.elberex.learningprograms.screens.test.answers

import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial

import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import kotlinx.coroutines.CoroutineScope

internal class LearningProgramsMaterialTestAnswersPresenterRefreshViewClosure1x2(
        private val closure: LearningProgramsMaterialTestAnswersPresenterRefreshViewClosure,
        private val material: LearningProgramMaterial
) : suspend CoroutineScope.() -> LearningProgramMaterialStatistic? {

    override suspend fun invoke(scope: CoroutineScope): LearningProgramMaterialStatistic? =
            closure.presenter.answersInteractor.getStatistic(material.id)
}
