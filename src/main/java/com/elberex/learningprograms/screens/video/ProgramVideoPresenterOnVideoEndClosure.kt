/*
 * Runs when a video finishes. It asks the interactor, on the IO dispatcher, for the next video of
 * the program and opens that video's screen. It goes back instead when there is none or the lookup
 * fails, and it always hides the progress indicator.
 */
package com.elberex.learningprograms.screens.video

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ProgramVideoPresenterOnVideoEndClosure(
    private val presenter: ProgramVideoPresenter
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(presenter) {
            try {
                view.fadeInProgress()
                // No next video id means there is nothing more to play in this program
                val nextVideoId = withContext(Dispatchers.IO) {
                    interactor.getNextVideoId(arguments.programId, arguments.materialId)
                }?: throw NextVideoIsNotInteractionException()
                router.startMaterialVideoScreen(arguments.programId, nextVideoId)
            } catch (error: NextVideoIsNotInteractionException) {
                // Reaching the end of the program is expected, so nothing is printed here.
                back()
            }catch (t: Throwable) {
                t.printStackTrace()
                back()
            } finally {
                view.fadeOutProgress()
            }
        }
    }
}
