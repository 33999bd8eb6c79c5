/*
 * Drives the gift shop's main list screen. It shows the user's header counters from shop storage,
 * loads shop items page by page on a background thread and routes item and menu clicks. onRefresh
 * updates the cart count, points and order badge, then resets paging. onLoadPage fetches each page
 * using the sort chosen in lastSortPosition. Page 1 replaces the list and later pages append to
 * it. Navigation to details, orders and cart first checks connectivity and shows a network error
 * instead when offline.
 */
package com.elberex.gift_store.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.PriceComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.toggle
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.gift_store.data.ShopUserStorage
import com.elberex.gift_store.services.GiftStoreAnalyticService
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class ShopMainPresenter : ListPresenter<GiftStoreRouter, ShopMainAndroidView, ShopMainInteractor, ShopMainArguments>(),
	CoroutineScope, OnRequestPageListener, OnComponentClickListener {

	/**
	 * Index picked in the sorting dialog; 0 is the default order, and any value outside 1..4 also
	 * maps to "default" in getSortType.
	 */
	private var lastSortPosition: Int = 0

	/**
	 * The getter builds a new Job on every access, so each launch gets its own job and runs on the
	 * main dispatcher.
	 */
	override val coroutineContext: CoroutineContext
		get() = Dispatchers.Main + Job()

	private val analyticService: GiftStoreAnalyticService by lazy {
		BaseApp.getApplication()
			.assembly
			.getInstance(GiftStoreAnalyticService::class.java)
	}

	private val shopStorage: ShopUserStorage by lazy {
		BaseApp.getApplication()
			.assembly
			.getInstance(ShopUserStorage::class.java)
	}

	override fun showed() {
		super.showed()
		onRefresh()
	}

	override fun viewCreated() {
		super.viewCreated()
		analyticService.sendShopOpenEvent()
		view.hideContent()
	}

	override fun onRefresh() {
		shopStorage.request {
			view.setCartCount(it.cartCount)
			view.setUserPoints(it.userPoints)
			if (it.hasChangedOrders) {
				view.showNewOrderBadge()
			} else {
				view.hideNewOrderBadge()
			}
		}
		// Paging is reset after the storage request is issued, so items are loaded again from the
		// start with the current sort.
		view.resetPage()
	}

	override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
		launch {
			try {
				val items = withContext(Dispatchers.IO) {
					// Requests 20 items per page; the result's first value is the item list and
					// its second value may carry the page count.
					interactor.getShopItems(getSortType(), page, 20)
				}
				view.showContent()
				// A page number of 1 or lower replaces the whole list; any later page is appended.
				if (page <= 1) {
					view.setItems(items.first)
				} else {
					view.addItems(items.first)
				}
				// The last page is reached when the page number equals the total page count
				onLoadCallback.onLoadPageFinished(
					items.second?.pagesCount == page
				)
			} catch (t: Throwable) {
				// Any failure, including an IO error, reports an error to the paging callback,
				// then clears and hides the list before showing the network error.
				onLoadCallback.onLoadPageError()
				view.setItems(emptyList())
				view.hideContent()
				view.showNetworkError()
			}
		}
	}

	override fun onComponentClick(item: ComponentData, argument: String?) {
		// An argument equal to OnFavoriteClick toggles the favorite; any other argument, including
		// null or OnItemClick, opens the product.
		if (argument == OnFavoriteClick) {
			onFavoriteClick(item)
		} else {
			onProductClick(item)
		}
	}

	private fun onFavoriteClick(item: ComponentData) {
		// The flag is toggled on the item itself first, so the message and the refreshed row show
		// the new state before it is persisted.
		item.toggle(IsFavoriteComponent)
		val isFavorite = item.contains(IsFavoriteComponent)
		if (isFavorite) {
			view.showFavoriteAddedMessage()
		} else {
			view.showFavoriteRemovedMessage()
		}
		view.refreshItem(item)
		// Persist the new favorite state in the background
		launch(coroutineContext) {
			withContext(Dispatchers.IO) {
				// Without an id nothing is saved; a missing title becomes an empty string, a
				// missing image stays null and a missing price becomes 0.
				val id = (item.data[IdComponent::class.java] as? IdComponent)?.id
					?: return@withContext
				val title = (item.data[TitleComponent::class.java] as? TitleComponent)?.title
					?: ""
				val image = (item.data[ImageComponent::class.java] as? ImageComponent)?.image
				val price = (item.data[PriceComponent::class.java] as? PriceComponent)?.value
					?: 0L
				interactor.setIsFavorite(
					id = id,
					title = title,
					image = image,
					price = price,
					isFavorite = isFavorite
				)
			}
		}
	}

	fun onProductClick(data: ComponentData) {
		if (!interactor.isOnline()) {
			view.showNetworkError()
			return
		}
		(data.data[IdComponent::class.java] as? IdComponent)?.let {
			val id = it.id
			val title = (data.data[TitleComponent::class.java] as? TitleComponent)?.title
			router.startDetailsScreen(title, id)
		}
	}

	fun onSortingMenuClick() {
		view.showSortingDialog(lastSortPosition)
	}

	fun onApplySortingClick(sortPosition: Int) {
		// Only non-default positions are reported to analytics, but every choice is stored and
		// triggers a refresh.
		if (sortPosition != 0) analyticService.sendChangeSortingEvent()
		lastSortPosition = sortPosition
		onRefresh()
	}

	fun onOrdersClick() {
		if (!interactor.isOnline()) {
			view.showNetworkError()
			return
		}
		router.startOrdersScreen()
	}

	fun onCardClick() {
		if (!interactor.isOnline()) {
			view.showNetworkError()
			return
		}
		router.startCartScreen()
	}

	internal fun getSortType(): String {
		// For example, position 2 gives "expensive", while position 0 or 7 gives "default".
		return when (lastSortPosition) {
			1 -> "cheap"
			2 -> "expensive"
			3 -> "new"
			4 -> "old"
			else -> "default"
		}
	}

	companion object {
		const val OnFavoriteClick = "on_favorite_click"
		const val OnItemClick = "on_item_click"
	}
}
