/*
 * Suspending lookup of the stored LearningProgramMaterialStatistic for one material id, delegated
 * to the presenter's interactor. A null result is returned to the caller as is.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import kotlinx.coroutines.CoroutineScope

internal class LearningProgramDetailsPresenterShowTestDialogClosure1x1(
    private val presenter: LearningProgramDetailsPresenter,
    private val materialId: Int
) : suspend (CoroutineScope) -> LearningProgramMaterialStatistic? {

    override suspend fun invoke(scope: CoroutineScope) = presenter.interactor.getStatistic(materialId)

}
