/*
 * Runs as a suspend function that takes a CoroutineScope and works through a
 * ShopDetailsPresenter's interactor, arguments, view and mutable fields. It fetches the details
 * item for arguments.id and stores it in the presenter's shopItem. It then looks up each optional
 * component by its class in the item's data map and pushes the found values to the view. For some
 * absent components it calls the matching hide method. Finally it sets the presenter's isFavorite
 * flag and switches the favorite icon to match.
 */
package com.elberex.gift_store.screens.details

import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageOptionsComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.PriceComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShopDetailsPresenterOnRefreshClosure(private val presenter: ShopDetailsPresenter) : suspend (CoroutineScope) -> Unit {
    // Loads the gift details off the main thread and fills the view; any failure shows a network error
    override suspend fun invoke(scope: CoroutineScope) {
        with(presenter) {
            try {
                val detailsItem = withContext(Dispatchers.IO) {
                    interactor.getGiftDetails(arguments.id)
                }

                // shopItem is set before any view call, so it already holds the fetched item even
                // if a later view update throws into the catch.
                shopItem = detailsItem

                (detailsItem.data[TitleComponent::class.java] as? TitleComponent)?.let {
                    view.setTitle(it.title)
                }

                (detailsItem.data[DescriptionComponent::class.java] as? DescriptionComponent)?.let {
                    view.setDescription(it.description)
                }

                (detailsItem.data[ImageOptionsComponent::class.java] as? ImageOptionsComponent)?.let {
                    // Each image is wrapped in ShopDetailsPresenterOnRefreshClosure1x3x1x1 and
                    // then in ComponentData before the list reaches the view.
                    view.setImages(it.images.map(::ShopDetailsPresenterOnRefreshClosure1x3x1x1).map(::ComponentData))
                }

                (detailsItem.data[PriceComponent::class.java] as? PriceComponent)?.let {
                    // A null price text is shown as an empty string instead of skipping the call.
                    view.setPrice(it.text ?: "")
                }

                // The hit badge depends only on whether IsNewComponent is present.
                if (detailsItem.contains(IsNewComponent)) {
                    view.showHit()
                } else {
                    view.hideHit()
                }

                (detailsItem.data[CountComponent::class.java] as? CountComponent)?.let {
                    // A value of 3 shows the count text, while 0 or below shows out of stock. A
                    // missing CountComponent hides the count instead.
                    if (it.value > 0) {
                        view.showCount(it.text ?: "")
                    } else {
                        view.showOutOfStock()
                    }
                } ?: view.hideCount()

                (detailsItem.data[CategoryTitleComponent::class.java] as? CategoryTitleComponent)?.let {
                    view.showSkuValue(it.title)
                } ?: view.hideSkuValue()

                (detailsItem.data[StringDateComponent::class.java] as? StringDateComponent)?.let {
                    view.showAvailableDate(it.date)
                } ?: view.hideAvailableDate()

                isFavorite = detailsItem.contains(IsFavoriteComponent)

                if (isFavorite) {
                    view.setIsFavoriteActive()
                } else {
                    view.setIsFavoriteInactive()
                }
            } catch (err: Throwable) {
                // Catching Throwable would also swallow coroutine cancellation, so it is rethrown
                // and a cancelled refresh never shows a network error.
                if (err is CancellationException) throw err
                view.showNetworkError()
            }
        }
    }
}
