/*
 * Suspending function object that moves onto the IO dispatcher and runs a second closure, built
 * from this one, there.
 */
package com.elberex.learningprograms.screens.video

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ProgramVideoPresenterHidedClosure(
    internal val presenter: ProgramVideoPresenter
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO, ProgramVideoPresenterHidedClosure1x1(this))
    }
}
