/*
 * Bound to one presenter and one event at construction, and runs as a suspend function that hands
 * that event to the presenter's interactor through setFavorite.
 */
package com.elberex.events.screens.events

import com.elberex.core.services.events.EventDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Marks the event as favourite on the IO dispatcher.
internal class EventsPresenterOnFavoriteClickClosure(
    private val presenter: EventsPresenter,
    private val event: EventDto
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // withContext suspends the calling coroutine until setFavorite returns on the IO pool, so
        // whoever invokes this resumes only after the call completes.
        withContext(Dispatchers.IO) {
            presenter.interactor.setFavorite(event)
        }
    }
}
