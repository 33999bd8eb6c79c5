/*
 * Runs the cart's remove action as a suspending block on a coroutine scope. It reads how many of
 * the item the user entered, then either deletes the item or lowers its count by one through the
 * presenter's interactor on the IO dispatcher. The returned result is passed to
 * `presenter.setItems`, and failures are shown as item-level or network errors.
 */
package com.elberex.gift_store.screens.cart

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsEnabledComponent
import com.elberex.core.data.UserInputIntComponent
import com.elberex.core.services.CodeException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal class CartPresenterOnRemoveClickInlinedAlsoLambda1(
    private val itemHolder: UserInputIntComponent,
    private val presenter: CartPresenter,
    private val itemData: ComponentData,
    private val id: Int,
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // A disabled item counts as zero, so it is removed outright
            val count = if (itemData.contains(IsEnabledComponent))
                itemHolder.input
            else
                0

            // A count of 1 or less removes the item, so input 1 removes it and input 3 sets the
            // count to 2.
            val result = if (count <= 1) {
                presenter.analyticService.sendRemoveFromCartEvent()
                // `NonCancellable` lets the cart write finish even if the caller's scope is
                // cancelled mid-request.
                withContext(Dispatchers.IO + NonCancellable) { presenter.interactor.removeItemFromCart(id) }.also {
                    presenter.view.showRemovedMessage((id), count)
                }
            } else {
                presenter.analyticService.sendChangeNumberOfItemsEvent()
                withContext(Dispatchers.IO + NonCancellable) { presenter.interactor.setItemCount(id, count - 1) }
            }
            presenter.setItems(result)
        } catch (e: Throwable) {
            // Cancellation is rethrown so the coroutine ends normally instead of showing an error.
            if (e is CancellationException) throw e
            if (e is CodeException) {
                presenter.onShopItemError(itemData, e)
            } else {
                presenter.view.showNetworkError()
                e.printStackTrace()
            }
        }
    }
}
