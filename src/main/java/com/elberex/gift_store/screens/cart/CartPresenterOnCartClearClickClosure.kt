/*
 * Empties the cart when the clear action fires, inside the presenter's coroutine scope. It shows
 * progress, asks the interactor to remove every cart item that has an id, then clears the
 * presenter's list.
 */
package com.elberex.gift_store.screens.cart

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class CartPresenterOnCartClearClickClosure(
    private val presenter: CartPresenter
) : () -> Unit {

    override fun invoke() {
        presenter.launch {
            presenter.view.fadeInProgress()
            try {
                // The removals finish when the screen is left; only the view updates are skipped.
                withContext(NonCancellable) {
                    // mapNotNull drops items whose id is null, so a cart holding ids [3, null]
                    // sends only [3].
                    presenter.interactor.removeItemsFromCart(
                        presenter.shopStorage.cart.mapNotNull { orderItem ->
                            orderItem.id
                        }
                    )
                }
                presenter.setItems(emptyList())
            } catch (thr: Throwable) {
                // Cancellation is rethrown so it is not shown as a network error, and
                // fadeOutProgress below is then skipped.
                if (thr is CancellationException) throw thr
                presenter.view.showNetworkError()
            }
            presenter.view.fadeOutProgress()
        }
    }
}
