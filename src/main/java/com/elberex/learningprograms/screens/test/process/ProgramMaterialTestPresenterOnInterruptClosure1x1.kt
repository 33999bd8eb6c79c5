/*
 * Ends the session for an interrupted test with the presenter's current attempt and returns the
 * resulting material statistic to the caller.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Item
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import kotlinx.coroutines.CoroutineScope

internal class ProgramMaterialTestPresenterOnInterruptClosure1x1(
    private val presenter: ProgramMaterialTestPresenter,
    private val material: LearningProgramMaterial,
    private val items: List<Question<Item>>) : suspend (CoroutineScope) -> LearningProgramMaterialStatistic {

    override suspend fun invoke(scope: CoroutineScope): LearningProgramMaterialStatistic {
        // The also block clears the checked answers on the items before endSession receives that
        // same list.
        return presenter.interactor.endSession(
            presenter.attempt,
            material,
            items.also { presenter.uncheckAnswers(it) }
        )
    }
}
