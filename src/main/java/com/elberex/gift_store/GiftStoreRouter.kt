/*
 * Routes navigation inside the gift store by wrapping the shared router and choosing screens
 * through the base class's root, forward and replace calls. On start, a deeplink is parsed into an
 * id and an action, and screens are queued in the base buffer in the order they should stack. The
 * home screen always becomes the root, and a detail screen may be pushed above it. The public
 * start methods open the remaining screens on demand from callers.
 */
package com.elberex.gift_store

import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.gift_store.deeplinks.GiftStoreParser
import com.elberex.gift_store.deeplinks.WebUrlConsts
import com.elberex.gift_store.screens.cart.CartScreen
import com.elberex.gift_store.screens.conditions.ConditionsAndroidScreen
import com.elberex.gift_store.screens.details.ProductDetailsScreen
import com.elberex.gift_store.screens.details.ShopDetailsArguments
import com.elberex.gift_store.screens.main.GiftsScreen
import com.elberex.gift_store.screens.order_details.OrderDetailsArgument
import com.elberex.gift_store.screens.order_details.OrderDetailsScreen
import com.elberex.gift_store.screens.orders.OrdersScreen
import com.elberex.gift_store.screens.orders_empty.OrdersEmptyScreen
import com.elberex.router.Router
import com.elberex.screens.Screen
import javax.inject.Inject

class GiftStoreRouter @Inject constructor(
        router: Router<Screen<*, *, *, *, *>>
) : BaseRouter(router) {
    private val parser = GiftStoreParser()

    /**
     * With a deeplink, the home screen is queued first so that a detail screen opened from the
     * link sits above it. If the parsed id is null, only the home screen is queued. For example, a
     * store link with id 5 queues home and then product details for 5 with no title.
     */
    override fun start(deeplink: Deeplink?) {
        deeplink?.let {
            val data = parser.parse(deeplink)
            addScreenToBuffer { startHomeScreen() }
            data.id?.let { id ->
                when (data.action) {
                    WebUrlConsts.Action.STORE -> addScreenToBuffer { startDetailsScreen(null, id) }
                    WebUrlConsts.Action.ORDERS -> addScreenToBuffer { startOrderDetailsScreen(orderId = id) }
                    // A null action with an id present opens nothing beyond the home screen.
                    null -> Unit
                }
            }
        }
        // This runs only when no deeplink was given, so the two branches never both queue a home
        // screen.
        if (deeplink == null) {
            addScreenToBuffer { startHomeScreen() }
        }
    }

    private fun startHomeScreen() {
        // The home screen is set as root rather than pushed, which makes it the bottom of the
        // stack.
        setRoot(GiftsScreen::class.java)
    }

    fun startDetailsScreen(title: String?, id: Int) {
        forward(ProductDetailsScreen::class.java, ShopDetailsArguments(title, id))
    }

    fun startConditionScreen() {
        forward(ConditionsAndroidScreen::class.java)
    }

    fun startCartScreen() {
        forward(CartScreen::class.java)
    }

    fun startOrdersScreen() {
        forward(OrdersScreen::class.java)
    }

    fun startOrderDetailsScreen(orderId: Int) {
        forward(OrderDetailsScreen::class.java, OrderDetailsArgument(orderId))
    }

    fun startOrdersEmptyScreen() {
        // This swaps out the current screen instead of pushing, so back navigation skips the
        // replaced screen.
        replace(OrdersEmptyScreen::class.java)
    }
}
