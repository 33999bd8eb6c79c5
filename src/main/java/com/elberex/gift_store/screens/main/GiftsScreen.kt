/*
 * Declares the main gifts screen, typed by GiftStoreRouter and ShopMainArguments. Its presenter,
 * Android view and interactor are fetched from the application's assembly when it is constructed.
 */
package com.elberex.gift_store.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.Screen

class GiftsScreen : Screen<GiftStoreRouter, ShopMainPresenter, ShopMainAndroidView, ShopMainInteractor, ShopMainArguments>(
    BaseApp.getApplication().assembly.getInstance(ShopMainPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(ShopMainAndroidView::class.java),
    BaseApp.getApplication().assembly.getInstance(ShopMainInteractor::class.java)
)
