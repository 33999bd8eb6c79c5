/*
 * Runs as a coroutine block when the materials menu is opened. It saves the watched duration on
 * the IO dispatcher, then opens the materials screen for the same training, section and material.
 */
package com.elberex.learn.screens.training_video_screen

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TrainingVideoPresenterOnShowMenuClickClosure(
    private val presenter: TrainingVideoPresenter
) : suspend CoroutineScope.() -> Unit {

    /**
     * There is no try here, so an exception from the save reaches the launching scope and the
     * materials screen is not opened.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Save watched progress before opening the materials list
        withContext(Dispatchers.IO) {
            presenter.interactor.updateMaterial(
                presenter.arguments.trainingId,
                presenter.sectionId,
                presenter.arguments.materialId,
                presenter.userDurationMs
            )
        }
        presenter.router.startMaterialsScreen(
            presenter.arguments.trainingId,
            true,
            presenter.sectionId,
            presenter.arguments.materialId
        )
    }
}
