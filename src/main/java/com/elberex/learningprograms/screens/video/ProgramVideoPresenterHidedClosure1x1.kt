/*
 * Runs when the video screen is hidden and saves the resume moment and the furthest-watched
 * duration. Example: duration 60 000 ms at position 57 000 ms leaves 3 000 ms, which is not above
 * 5 000, so 0 is stored and the video restarts from the beginning.
 */
package com.elberex.learningprograms.screens.video

import kotlinx.coroutines.CoroutineScope

/**
 * Stores the last watch moment and the watched progress of the material.
 */
internal class ProgramVideoPresenterHidedClosure1x1(
    private val closure: ProgramVideoPresenterHidedClosure
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val presenter = closure.presenter
        val lastWatchMoment = if (presenter.videoDurationMs - presenter.timeMs > ProgramVideoPresenter.LAST_WATCH_OFFSET) {
            presenter.timeMs
        } else {
            0L
        }
        presenter.presenterInteractor.setLastWatchMoment(presenter.arguments.materialId, lastWatchMoment)
        presenter.presenterInteractor.updateMaterial(presenter.arguments.materialId, presenter.userDurationMs, presenter.videoDurationMs)
    }
}
