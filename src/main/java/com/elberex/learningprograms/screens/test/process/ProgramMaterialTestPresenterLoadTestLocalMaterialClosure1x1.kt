/*
 * Supplies the suspend block that the load-test closure runs to fetch the material for the
 * presenter's materialId through its interactor, and that material may be null.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import kotlinx.coroutines.CoroutineScope

internal class ProgramMaterialTestPresenterLoadTestLocalMaterialClosure1x1(
        private val loadTestClosure: ProgramMaterialTestPresenterLoadTestClosure
) : suspend (CoroutineScope) -> LearningProgramMaterial? {

    override suspend fun invoke(scope: CoroutineScope): LearningProgramMaterial? {
        val presenter = loadTestClosure.presenter
        return presenter.presenterInteractor.getMaterial(presenter.arguments.materialId)
    }
}
