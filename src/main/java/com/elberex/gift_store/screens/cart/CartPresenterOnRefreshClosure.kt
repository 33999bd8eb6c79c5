/*
 * Reloads the cart on refresh. It shows progress, fetches items from the interactor on the IO
 * dispatcher, then shows the content and hands the items to the presenter.
 */
package com.elberex.gift_store.screens.cart

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CartPresenterOnRefreshClosure(
    private val presenter: CartPresenter
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = with(presenter) {
        view.fadeInProgress()
        try {
            val components = withContext(Dispatchers.IO) { interactor.getCartItems() }
            view.showContent()
            setItems(components)
        } catch (thr: Throwable) {
            // Cancellation is rethrown and skips fadeOutProgress. Any other error shows a network
            // error and leaves the current items in place.
            if (thr is CancellationException) throw thr
            view.showNetworkError()
            thr.printStackTrace()
        }
        view.fadeOutProgress()
    }
}
