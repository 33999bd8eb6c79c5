/*
 * Handles the empty orders screen's single action by handing a null argument set to the gift store
 * router.
 */
package com.elberex.gift_store.screens.orders_empty

import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

class OrdersEmptyPresenter: Presenter<GiftStoreRouter, OrdersEmptyView, Interactor, ScreenArguments>() {

    fun startMainScreen() {
        router.handleArguments(null)
    }
}
