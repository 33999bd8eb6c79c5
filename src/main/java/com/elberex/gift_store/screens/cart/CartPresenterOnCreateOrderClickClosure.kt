/*
 * Places an order and reacts to the outcome. On success the view shows a message, the list is
 * emptied and a success event goes to analytics. A ComponentDataCodeException is mapped by its
 * code to an analytics event. Its components, when present, replace the list, and the view scrolls
 * to the first one that carries an error. Any other failure shows a network error.
 */
package com.elberex.gift_store.screens.cart

import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ErrorComponent
import com.elberex.core.services.ErrorCodes
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal class CartPresenterOnCreateOrderClickClosure(
    private val presenter: CartPresenter
) : suspend (CoroutineScope) -> Unit {

    @Suppress("LongMethod")
    override suspend fun invoke(scope: CoroutineScope) = with(presenter) {
        try {
            // An order already sent is not cancelled when the screen is left; only the view updates
            // below are skipped.
            withContext(Dispatchers.IO + NonCancellable) { interactor.createOrder() }
            view.showOrderCreatedMessage()
            setItems(emptyList())
            // отправка в аналитику
            analyticService.sendOrderSuccessEvent()
        } catch (thr: Throwable) {
            // Cancellation is checked first so that leaving the screen is never counted as a
            // failed order.
            if (thr is CancellationException) throw thr
            if (thr is ComponentDataCodeException) {
                // отправка в аналитику
                when (thr.code) {
                    // Both shortage codes send the same lack-of-items event and show no message of
                    // their own.
                    ErrorCodes.PRODUCT_NOT_AVAILABLE,
                    ErrorCodes.NO_MORE_PRODUCTS -> {
                        analyticService.sendOrderFailLackOfItemsEvent()
                    }
                    // Only this code shows the user a message beside the analytics event.
                    ErrorCodes.NO_MORE_POINTS -> {
                        analyticService.sendOrderFailLackOfFundsEvent()
                        view.showNoMorePointsMessage()
                    }
                    else -> analyticService.sendOrderFailOtherEvent()
                }
                val components = thr.components
                if (components != null) {
                    view.setItems(components)
                    // find walks the components in list order and returns the first whose data map
                    // holds an ErrorComponent. If there is none, no scroll happens.
                    val firstErrorComponent = components.find {
                        (it.data[ErrorComponent::class.java] as? ErrorComponent) != null
                    }
                    val adapterPositionComponent =
                        firstErrorComponent?.data?.get(AdapterPositionComponent::class.java)
                            as? AdapterPositionComponent
                    // The view scrolls only when that component also carries a position; a
                    // position of 4 scrolls to item 4.
                    if (adapterPositionComponent != null) {
                        view.scrollToItem(adapterPositionComponent.position)
                    }
                }
                // Runs for every coded failure, whether or not components came back.
                updateCreateOrderButton()
            } else {
                view.showNetworkError()
                thr.printStackTrace()
            }
        }
    }
}
