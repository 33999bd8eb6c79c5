/*
 * Menu-button handler that records whether playback was running and pauses the player. It then
 * launches a coroutine that saves progress behind a progress indicator. The material list opens
 * only if that save succeeded.
 */
package com.elberex.learningprograms.screens.video

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ProgramVideoPresenterOnShowMenuClickClosure(
    private val presenter: ProgramVideoPresenter
) : () -> Unit {
    override fun invoke() {
        with(presenter) {
            // Captured before view.pause(), so it holds the playback state from before the menu
            // opened.
            resumeOnShowed = isPlaying
            view.pause()
            launch(coroutineContext) {
                view.fadeInProgress()
                val updated = try {
                    withContext(Dispatchers.IO) {
                        interactor.updateMaterial(
                            arguments.materialId,
                            userDurationMs,
                            videoDurationMs
                        )
                    }
                    true
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    false
                }
                // Hidden before the success check, so the indicator goes away on both outcomes.
                view.fadeOutProgress()
                // A failed save skips navigation, leaving the paused video screen in place.
                if (!updated) return@launch
                router.startMaterialListInteraction(
                    arguments.materialId,
                    arguments.programId
                )
            }
        }
    }
}
