/*
 * Runs as a coroutine block when the user leaves the video screen. It first stores the presenter's
 * watched duration for the current training, section and material off the main thread. It then
 * returns to the screen named by the arguments' origin.
 */
package com.elberex.learn.screens.training_video_screen

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TrainingVideoPresenterOnBackPressedClosure(
    private val presenter: TrainingVideoPresenter
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Both steps share this try, so a failed save skips navigation and the error is only
        // printed.
        try {
            // Save watched progress before leaving the screen
            withContext(Dispatchers.IO) {
                presenter.interactor.updateMaterial(
                    presenter.arguments.trainingId,
                    presenter.sectionId,
                    presenter.arguments.materialId,
                    presenter.userDurationMs
                )
            }
            presenter.router.backTo(presenter.arguments.from)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }
}
