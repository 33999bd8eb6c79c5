/*
 * Defines the product details screen by fetching its presenter, Android view and interactor from
 * the application's assembly at construction. It takes `ShopDetailsArguments` and is also marked
 * as a `ContentScreen`.
 */
package com.elberex.gift_store.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.Screen

class ProductDetailsScreen : Screen<GiftStoreRouter,
        ShopDetailsPresenter,
        ShopDetailsAndroidView,
        ShopDetailsInteractor,
        ShopDetailsArguments>(
    BaseApp.getApplication().assembly.getInstance(ShopDetailsPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(ShopDetailsAndroidView::class.java),
    BaseApp.getApplication().assembly.getInstance(ShopDetailsInteractor::class.java),
), ContentScreen
