package com.elberex.learningprograms.screens.longread

import com.elberex.core.services.repository.EmitListener

// Stores the last watched page captured by the enclosing closure
internal class LongreadInteractorSetLastWatchedPageClosure1x1(
    private val closure: LongreadInteractorSetLastWatchedPageClosure
) : suspend (EmitListener<Unit>) -> Unit {
    /**
     * Runs inside the coroutine started by setLastWatchedPage, using the id and page kept by the
     * enclosing closure.
     */
    override suspend fun invoke(listener: EmitListener<Unit>) {
        closure.interactor.lastWatchedPageProvider.setLastWatchedPage(closure.id, closure.page)
    }
}
