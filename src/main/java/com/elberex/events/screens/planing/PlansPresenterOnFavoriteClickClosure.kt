/*
 * Wraps a favourite action for one event as a suspend function of a coroutine scope. It hands the
 * event to the presenter's interactor setFavorite on the IO dispatcher.
 */
package com.elberex.events.screens.planing

import com.elberex.core.services.events.EventDto

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PlansPresenterOnFavoriteClickClosure(
    private val presenter: PlansPresenter,
    private val event: EventDto
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            presenter.interactor.setFavorite(event)
        }
    }
}
