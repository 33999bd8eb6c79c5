package com.elberex.learningprograms.screens.longread

// Error handler for storing the last watched page
internal class LongreadInteractorSetLastWatchedPageClosure1x2 : suspend (Throwable) -> Unit {
    /**
     * Failures are only printed; nothing is sent on to the caller.
     */
    override suspend fun invoke(error: Throwable) {
        error.printStackTrace()
    }
}
