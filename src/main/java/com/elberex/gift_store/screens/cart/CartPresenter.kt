/*
 * Presenter for the cart screen: it loads cart contents in coroutines when the screen is shown and
 * changes item quantities, undoes removals and places orders through the interactor. It redraws
 * the user's points, order badge, clear button and order button from ShopUserStorage, which the
 * interactor calls are expected to keep current. Add and remove buttons reach it through
 * onComponentClick, keyed by the argument string. Errors carrying a code are shown on the affected
 * row, and other failures as a network error.
 */
package com.elberex.gift_store.screens.cart

import com.elberex.core.toBoolean
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ErrorComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.UserInputIntComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.CodeException
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.gift_store.data.ShopUserStorage
import com.elberex.gift_store.services.GiftStoreAnalyticService
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as its own coroutine scope and as the click listener for the list's item components.
 */
class CartPresenter : ListPresenter<GiftStoreRouter, CartAndroidView, CartInteractor, ScreenArguments>(),
    CoroutineScope, OnComponentClickListener {
    companion object {
        const val CartRemoveClick = "remove"
        const val CartAddClick = "add"
    }

    /**
     * Resolved lazily from the application assembly on first access, so it is not looked up before
     * the presenter is used.
     */
    internal val shopStorage: ShopUserStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(ShopUserStorage::class.java)
    }
    internal val analyticService: GiftStoreAnalyticService by lazy {
        BaseApp.getApplication().assembly.getInstance(GiftStoreAnalyticService::class.java)
    }

    // One SupervisorJob is the parent of every launch, so destroy cancels them together; the cart
    // and order writes run NonCancellable, so leaving the screen drops only their view updates
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    override fun destroy() {
        super.destroy()
        // Cancels the scope's job after the base teardown, so no pending launch touches the view
        // afterwards.
        coroutineContext.cancel()
    }

    override fun viewCreated() {
        super.viewCreated()
        analyticService.sendCartOpenEvent()
        // The content stays hidden until the first load replaces it.
        view.hideContent()
    }

    override fun showed() {
        super.showed()
        // The cart is reloaded every time the screen is shown, not only when it is first created.
        onRefresh()
    }

    override fun onRefresh() {
        super.onRefresh()
        // The header and button are first drawn from stored state, before the asynchronous load
        // finishes.
        updateStatusBar()
        updateCreateOrderButton()
        launch(block = CartPresenterOnRefreshClosure(this))
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Any other argument, including null, is ignored.
        when (argument) {
            CartRemoveClick -> onRemoveClick(item)
            CartAddClick -> onAddClick(item)
        }
    }

    private fun onRemoveClick(item: ComponentData) {
        // An item lacking either an id or a count component is silently skipped.
        val idComponent = item.data[IdComponent::class.java] as? IdComponent ?: return
        val id = idComponent.id
        val countComponent = item.data[UserInputIntComponent::class.java] as? UserInputIntComponent ?: return
        launch(block = CartPresenterOnRemoveClickInlinedAlsoLambda1(countComponent, this, item, id))
    }

    private fun onAddClick(item: ComponentData) {
        val idComponent = item.data[IdComponent::class.java] as? IdComponent ?: return
        val id = idComponent.id
        val countComponent = item.data[UserInputIntComponent::class.java] as? UserInputIntComponent ?: return

        launch {
            try {
                analyticService.sendChangeNumberOfItemsEvent()
                // The request sends the displayed count plus one; for example, an input of 2 calls
                // setItemCount(id, 3).
                val count = countComponent.input
                val response = withContext(Dispatchers.IO + NonCancellable) {
                    interactor.setItemCount(id, count + 1)
                }
                setItems(response)
            } catch (throwable: Throwable) {
                // Cancellation is rethrown so the catch-all below does not swallow the scope's
                // cancellation.
                if (throwable is CancellationException) throw throwable
                // A CodeException belongs to this one item and is shown on its row; anything else
                // is treated as a network failure.
                if (throwable is CodeException) {
                    onShopItemError(item, throwable)
                } else {
                    view.showNetworkError()
                    throwable.printStackTrace()
                }
            }
        }
    }

    internal fun onShopItemError(item: ComponentData, throwable: CodeException) {
        // Needs both the id and the adapter position, otherwise nothing is redrawn.
        val modelId = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        val positionComponent = item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent
            ?: return
        val model = shopStorage.cart.find { it.id == modelId }
        if (model != null) {
            // Rebuilds the row from the stored cart model. It keeps only the adapter position,
            // adds the error, then merges in the freshly mapped data. If no stored model matches,
            // the row is refreshed unchanged.
            item.data.clear()
            item += positionComponent
            item += ErrorComponent(throwable.code, throwable.message)
            item.data.putAll(interactor.mapItemToComponentData(model).data)
        }
        view.refreshItem(item)
        updateCreateOrderButton()
    }

    fun onConditionsClick() {
        // Navigation is blocked while offline and shows the network error instead.
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }
        router.startConditionScreen()
    }

    fun onOrdersClick() {
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }
        router.startOrdersScreen()
    }

    fun onGoToMainClick() {
        router.goBackToCommonHome()
    }

    /**
     * Undoes a removal by adding the item back with its previous count; any failure is shown as a
     * network error.
     */
    fun onCancelRemove(id: Int, count: Int) {
        launch {
            try {
                analyticService.sendCancelRemovalEvent()
                val result = withContext(Dispatchers.IO + NonCancellable) {
                    interactor.addItemToCart(id, count)
                }
                setItems(result)
            } catch (throwable: Throwable) {
                if (throwable is CancellationException) throw throwable
                view.showNetworkError()
                throwable.printStackTrace()
            }
        }
    }

    fun onCreateOrderClick(items: List<ComponentData>) {
        launch(block = CartPresenterOnCreateOrderClickClosure(this))
    }

    internal fun setItems(items: List<ComponentData>) {
        updateStatusBar()
        updateCreateOrderButton()
        view.setItems(items)
    }

    internal fun updateCreateOrderButton() {
        // Each line adds amount times price, with a missing amount or price counting as zero; for
        // example, 2 items at 150 points add 300.
        val sum = shopStorage.cart.sumOf { it.amount?.plus(0L)?.times(it.price ?: 0L) ?: 0L }
        val count = shopStorage.cart.count { it.isAvailable.toBoolean() }
        // If any item is unavailable, the button is disabled but still shows the total. Otherwise,
        // if the total exceeds the user's points, it shows the shortfall: a total of 500 with 300
        // points shows 200.
        if (count != shopStorage.cart.size) {
            view.setCartButtonAvailableDisabled(sum)
        } else if (sum > shopStorage.userPoints) {
            view.setCartButtonDisabled(sum - shopStorage.userPoints)
        } else {
            view.setCartButtonEnabled(sum)
        }
    }

    private fun updateStatusBar() {
        with(shopStorage) {
            view.setUserPoints(userPoints)
            if (hasChangedOrders) {
                view.showNewOrderBadge()
            } else {
                view.hideNewOrderBadge()
            }
            // The clear button appears only when the stored cart has items.
            if (cart.isEmpty()) {
                view.hideCartClearButton()
            } else {
                view.showCartClearButton()
            }
        }
    }

    fun onCartClearClick() {
        // The dialog receives a closure bound to this presenter.
        view.showCartClearDialog(CartPresenterOnCartClearClickClosure(this))
    }
}
