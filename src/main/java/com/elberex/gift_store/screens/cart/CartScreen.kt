/*
 * Defines the cart screen by fetching its presenter, Android view and interactor from the
 * application's assembly at construction. It passes them to the generic `Screen` with plain
 * `ScreenArguments`.
 */
package com.elberex.gift_store.screens.cart

import com.elberex.core.app.BaseApp
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

class CartScreen : Screen<GiftStoreRouter, CartPresenter, CartAndroidView, CartInteractor, ScreenArguments>(
    BaseApp.getApplication().assembly.getInstance(CartPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(CartAndroidView::class.java),
    BaseApp.getApplication().assembly.getInstance(CartInteractor::class.java)
)
