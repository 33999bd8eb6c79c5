package com.elberex.learningprograms.screens.video

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ProgramVideoPresenterOnShowMenuClickClosure(
    private val presenter: ProgramVideoPresenter
) : () -> Unit {
    override fun invoke() {
        with(presenter) {
            // Remembers whether playback was running so it can be resumed later; must be read
            // before pause.
            resumeOnShowed = isPlaying
            view.pause()
            // Runs in the presenter's own coroutine context, so the view calls stay off the IO
            // dispatcher.
            launch(coroutineContext) {
                view.fadeInProgress()
                withContext(Dispatchers.IO) {
                    interactor.updateMaterial(
                        arguments.materialId,
                        userDurationMs,
                        videoDurationMs
                    )
                }
                view.fadeOutProgress()
                // Opening the interaction list waits for the saved progress; an update failure
                // skips navigation.
                router.startMaterialListInteraction(
                    arguments.materialId,
                    arguments.programId
                )
            }
        }
    }
}
