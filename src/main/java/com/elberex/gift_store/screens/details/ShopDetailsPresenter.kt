/*
 * Drives a product details screen: showed sets the optional title and calls onRefresh, which
 * redraws the points, cart count, order badge and cart button from ShopUserStorage before
 * launching a further refresh block. Cart and favorite actions switch to Dispatchers.IO for the
 * interactor call, then return to the main dispatcher to redraw from storage. isFavorite and
 * shopItem are internal state that onFavoriteClick reads, and that click does nothing until
 * shopItem holds data.
 */
package com.elberex.gift_store.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageOptionsComponent
import com.elberex.core.data.PriceComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.CodeException
import com.elberex.core.services.ErrorCodes
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.gift_store.data.ShopUserStorage
import com.elberex.gift_store.services.GiftStoreAnalyticService
import com.elberex.screens.types.base.presenter.Presenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShopDetailsPresenter :
    Presenter<GiftStoreRouter, ShopDetailsAndroidView, ShopDetailsInteractor, ShopDetailsArguments>(),
    CoroutineScope {

    /**
     * One SupervisorJob is the parent of every launch, so destroy cancels them together; the cart
     * and favorite writes run NonCancellable, so leaving the screen drops only their view updates.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    /**
     * Flipped on each favorite click before the write starts, so the view changes without waiting
     * for the interactor.
     */
    internal var isFavorite = false
    internal var shopItem: ComponentData? = null

    /**
     * Resolved from the application assembly on first use, not at construction.
     */
    private val analyticService: GiftStoreAnalyticService by lazy {
        BaseApp.getApplication().assembly.getInstance(GiftStoreAnalyticService::class.java)
    }

    private val statusStorage: ShopUserStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(ShopUserStorage::class.java)
    }

    override fun viewCreated() {
        super.viewCreated()
        analyticService.sendItemOpenEvent()
    }

    override fun destroy() {
        super.destroy()
        // Cancels the SupervisorJob and with it every coroutine launched from this presenter.
        coroutineContext.cancel()
    }

    override fun showed() {
        super.showed()
        arguments.title?.let {
            view.setTitle(it)
        }

        onRefresh()
    }

    fun onAddToCartClick() {
        launch {
            try {
                withContext(Dispatchers.IO + NonCancellable) {
                    interactor.addToCart(arguments.id)
                }
                updateStatusBar()
                updateToCartButton()
            } catch (e: Throwable) {
                // Cancellation of the scope is passed on rather than shown to the user as an
                // error.
                if (e is CancellationException) throw e
                view.showError(e)

                // An unavailable product sends the user back to the common home; any other failure
                // redraws the button from storage instead.
                if (e is CodeException && e.code == ErrorCodes.PRODUCT_NOT_AVAILABLE) {
                    router.goBackToCommonHome()
                } else {
                    updateToCartButton()
                }
            }
        }
    }

    fun onCartClick() {
        if (interactor.isOnline()) {
            router.startCartScreen()
        } else {
            view.showNetworkError()
        }
    }

    fun onFavoriteClick() {
        // Nothing happens while shopItem is null or lacks a title or price; the image is optional
        // and may be passed as null.
        shopItem?.let { data ->
            val title = (data.data.get(TitleComponent::class.java) as? TitleComponent)
                ?.title
                ?: return

            val price = (data.data.get(PriceComponent::class.java) as? PriceComponent)
                ?.value
                ?: return

            val image = (data.data.get(ImageOptionsComponent::class.java) as? ImageOptionsComponent)
                ?.images
                ?.firstOrNull()

            isFavorite = !isFavorite
            if (isFavorite) {
                view.showFavoriteAddedMessage()
                view.setIsFavoriteActive()
                analyticService.sendGiftAddToFavoriteEvent()
            } else {
                view.showFavoriteRemovedMessage()
                view.setIsFavoriteInactive()
            }

            // The write runs NonCancellable on IO, and the flag it sends is read when that block
            // runs, not when the click happened.
            launch(coroutineContext) {
                withContext(Dispatchers.IO + NonCancellable) {
                    interactor.setIsFavorite(arguments.id, title, image, price, isFavorite)
                }
            }
        }
    }

    fun onOrdersClick() {
        if (interactor.isOnline()) {
            router.startOrdersScreen()
        } else {
            view.showNetworkError()
        }
    }

    fun onInCartClick() {
        // Same lookup as updateToCartButton: an amount of 2 opens the cart (if online), while an
        // absent item or 0 adds it.
        val amount = statusStorage.cart
            .firstOrNull {
                it.id == arguments.id
            }
            ?.amount
            ?: 0

        if (amount > 0) {
            onCartClick()
        } else {
            onAddToCartClick()
        }
    }

    private fun onRefresh() {
        // Storage is drawn synchronously first, so the screen shows cached values while the
        // launched block runs.
        updateStatusBar()
        updateToCartButton()
        launch(coroutineContext, block = ShopDetailsPresenterOnRefreshClosure(this))
    }

    internal fun updateToCartButton() {
        val amount = statusStorage.cart
            .firstOrNull {
                it.id == arguments.id
            }
            ?.amount
            ?: 0

        // For example, an amount of 3 shows the go-to-cart button with 3; no matching id counts as
        // 0.
        if (amount > 0) {
            view.showGoCartButton(amount)
        } else {
            view.showAddToCartButton()
        }
    }

    internal fun updateStatusBar() {
        view.setUserPoints(statusStorage.userPoints)
        view.setCartCount(statusStorage.cartCount)

        if (statusStorage.hasChangedOrders) {
            view.showNewOrderBadge()
        } else {
            view.hideNewOrderBadge()
        }
    }
}
