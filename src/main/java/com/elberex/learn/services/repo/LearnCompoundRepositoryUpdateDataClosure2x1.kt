package com.elberex.learn.services.repo

// Forwards an update error to the listener of the enclosing update.
internal class LearnCompoundRepositoryUpdateDataClosure2x1(
        private val closure: LearnCompoundRepositoryUpdateDataClosure2
) : suspend (Throwable) -> Unit {

    /**
     * Errors never reach onSuccess or onCompleted here; the listener alone decides how to recover.
     */
    override suspend fun invoke(e: Throwable) {
        closure.listener.onError(e)
    }
}
