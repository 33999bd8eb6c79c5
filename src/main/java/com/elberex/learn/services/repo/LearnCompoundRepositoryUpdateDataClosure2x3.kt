package com.elberex.learn.services.repo

// Signals completion to the listener of the enclosing update.
internal class LearnCompoundRepositoryUpdateDataClosure2x3(
        private val closure: LearnCompoundRepositoryUpdateDataClosure2
) : suspend () -> Unit {

    /**
     * Takes no data; it only tells the listener that this update has finished.
     */
    override suspend fun invoke() {
        closure.listener.onCompleted()
    }
}
