/*
 * Suspending back-press handler that saves the user's progress for the current material on the IO
 * dispatcher. It then navigates back to the learning program screen. Any failure is only printed,
 * so the screen stays open.
 */
package com.elberex.learningprograms.screens.video

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ProgramVideoPresenterOnBackPressedClosure(
    private val presenter: ProgramVideoPresenter
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(presenter) {
            try {
                withContext(Dispatchers.IO) {
                    interactor.updateMaterial(
                        arguments.materialId,
                        userDurationMs,
                        videoDurationMs
                    )
                }
                // Reached only if the save returned normally, and it runs back on the caller's
                // context.
                router.goBackToLearningProgramScreen()
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }
}
