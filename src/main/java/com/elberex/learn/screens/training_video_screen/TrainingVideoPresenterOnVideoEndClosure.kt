/*
 * Runs as a coroutine block when playback finishes, with a progress indicator shown throughout. It
 * saves the watched duration, then asks the interactor for the next video in the training. It
 * either replaces this screen with that video or goes back. The two IO calls run one after the
 * other, so the lookup starts only once the save has returned.
 */
package com.elberex.learn.screens.training_video_screen

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TrainingVideoPresenterOnVideoEndClosure(
    private val presenter: TrainingVideoPresenter
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Any failure from the view, the save, the lookup or navigation is printed and ends in
        // presenter.back(). The finally block hides the indicator on every path, success included.
        try {
            presenter.view.fadeInProgress()
            withContext(Dispatchers.IO) {
                presenter.interactor.updateMaterial(
                    presenter.arguments.trainingId,
                    presenter.sectionId,
                    presenter.arguments.materialId,
                    presenter.userDurationMs
                )
            }
            val nextMaterialId = withContext(Dispatchers.IO) {
                presenter.interactor.getNextVideoId(
                    presenter.arguments.trainingId,
                    presenter.arguments.materialId
                )
            }
            // A null id means no next video was returned, so the screen is left instead of
            // replaced. The current origin is passed on to the replacement screen.
            if (nextMaterialId != null) {
                presenter.router.replaceTrainingVideo(
                    presenter.arguments.trainingId,
                    nextMaterialId,
                    presenter.arguments.from
                )
            } else {
                presenter.back()
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            presenter.back()
        } finally {
            presenter.view.fadeOutProgress()
        }
    }
}
