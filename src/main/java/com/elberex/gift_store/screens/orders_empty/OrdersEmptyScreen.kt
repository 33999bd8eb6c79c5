/*
 * Ties the empty orders presenter and view to a plain Interactor through an injected constructor,
 * typed with the gift store router and generic screen arguments.
 */
package com.elberex.gift_store.screens.orders_empty

import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class OrdersEmptyScreen @Inject constructor(
        presenter: OrdersEmptyPresenter,
        view: OrdersEmptyView,
        interactor: Interactor
): Screen<GiftStoreRouter,
        OrdersEmptyPresenter,
        OrdersEmptyView,
        Interactor,
        ScreenArguments>(presenter, view, interactor)
