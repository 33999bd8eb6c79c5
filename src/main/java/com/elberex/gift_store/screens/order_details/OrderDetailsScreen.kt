/*
 * Declares the order-details screen, which Dagger wires from its presenter, view and interactor
 * through the generic Screen base with GiftStoreRouter.
 */
package com.elberex.gift_store.screens.order_details

import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class OrderDetailsScreen @Inject constructor(presenter: OrderDetailsPresenter, view: OrderDetailsView, interactor: OrderDetailsInteractor) :
    Screen<GiftStoreRouter, OrderDetailsPresenter, OrderDetailsView, OrderDetailsInteractor, OrderDetailsArgument>(presenter, view, interactor)
