package com.elberex.learningprograms.screens.video

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Runs the destination function, then waits so that further calls within the window are skipped.
 */
internal class ProgramVideoPresenterThrottleFirstClosure(
    private val destinationFunction: () -> Unit,
    private val skipMs: Long
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The function runs before the delay, so the first call acts at once and the suspension
        // holds the window open for skipMs.
        destinationFunction()
        delay(skipMs)
    }
}
