/*
 * Refreshes the message list: items loaded on the IO dispatcher replace presenter.messages and the
 * view's items, then a blocking-message event, clearing of new flags when dropNew is set, and a
 * network-error toast may follow.
 */
package com.elberex.message_chat.screens.messages

import com.elberex.core.events.CoreEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MessagesPresenterOnRefreshClickClosure(
    val presenter: MessagesPresenter,
    val dropNew: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Loads messages off the main thread; yields the items and a possible network error
            val (itemsModels, exception) = withContext(
                Dispatchers.IO,
                MessagesPresenterOnRefreshClickClosure1x1(this)
            )
            // Clearing first makes the list mirror only the latest load instead of accumulating.
            presenter.messages.clear()
            presenter.messages.addAll(itemsModels)
            presenter.view.setItems(itemsModels)

            if (presenter.interactor.hasBlockinMessages()) {
                presenter.eventBus.fireEventOnUiThread(CoreEvents.ShowBlockingMessage())
            }

            if (dropNew) {
                presenter.clearIsNew()
            }

            if (exception != null) presenter.view.showNetworkErrorToast()
        } catch (throwable: Throwable) {
            // Any failure, including one during the load, shows the toast and an empty view list;
            // presenter.messages stays unchanged if the failure came before clearing.
            throwable.printStackTrace()
            presenter.view.showNetworkErrorToast()
            presenter.view.setItems(emptyList())
        }
    }
}
