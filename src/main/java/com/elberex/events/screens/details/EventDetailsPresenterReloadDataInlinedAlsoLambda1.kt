/*
 * Sets zoomConfig, zoomLink and currentEvent on the shared presenter before calling
 * superReloadData, so that step sees the new values. Both requests run one after the other on the
 * IO dispatcher.
 */
package com.elberex.events.screens.details

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the zoom configuration and the event from the network, then refreshes the screen
internal class EventDetailsPresenterReloadDataInlinedAlsoLambda1(
    private val arg: EventDetailsArguments,
    private val presenter: EventDetailsPresenter
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val configResponse = withContext(Dispatchers.IO) {
                presenter.interactor.getZoomConfig(arg.id)
            }
            // The config fields change only when the response has a success; otherwise their
            // earlier values stay.
            configResponse.success?.let {
                presenter.zoomConfig = it.configuration
                presenter.zoomLink = it.configuration.url
            }
            configResponse.error?.let {
            }

            presenter.currentEvent =
                withContext(Dispatchers.IO) {
                    presenter.interactor.getEventFromNetwork(arg.id)
                }
            presenter.superReloadData()
        } catch (e: Throwable) {
            e.printStackTrace()
            presenter.view.showEmptyView()
            presenter.onDataInvalid()
        }
    }
}
