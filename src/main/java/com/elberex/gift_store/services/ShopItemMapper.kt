/*
 * Turns one shop item DTO into a ComponentData. Each non-null DTO field adds its own component,
 * and the display texts come from a string provider. The mutable flag then picks how the list
 * ends. When it is false, the item gets a count taken from amount and is marked both enabled and
 * locked. When it is true, the item is enabled only if it is available; otherwise it gets a
 * not-available error.
 */
package com.elberex.gift_store.services

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ErrorComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageOptionsComponent
import com.elberex.core.data.IsEnabledComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.PriceComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.UserInputIntComponent
import com.elberex.core.services.ErrorCodes
import com.elberex.core.toBoolean
import com.elberex.gift_store.GiftStoreStringProvider
import com.elberex.gift_store.data.dtos.ShopItemDto

/** Преобразует [ShopItemDto] в [ComponentData] */
class ShopItemMapper(
    val mutable: Boolean = false
) {
    /**
     * Looked up from the application assembly on first access, so mapping an item that needs no
     * formatted text never resolves it.
     */
    private val stringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(GiftStoreStringProvider::class.java)
    }

    fun map(item: ShopItemDto): ComponentData {
        return ComponentData {
            item.id?.let { +IdComponent(it) }
            item.name?.let { +TitleComponent(it) }
            item.description?.let { +DescriptionComponent(it) }
            item.image?.let { +ImageComponent(it) }
            item.images?.let { +ImageOptionsComponent(it) }

            // Unlimited items get no stock count. For example, availableCount 3 with isUnlimited
            // false adds a count of 3 with its text, while isUnlimited true adds nothing.
            item.availableCount?.takeIf { !item.isUnlimited.toBoolean() }?.let {
                val count = it
                +CountComponent(
                    value = count,
                    text = stringProvider.getCountString(count.toInt())
                )
            }

            // A hit item is shown through the IsNewComponent marker; there is no separate hit
            // component.
            item.isHit?.takeIf { it.toBoolean() }?.let {
                +IsNewComponent
            }

            // Zero or negative values are skipped, so only a positive timestamp produces a
            // formatted availability date.
            item.availableTill?.takeIf { it > 0 }?.let {
                +StringDateComponent(
                    stringProvider.getAvailableTillString(it)
                )
            }

            // The price text is formatted from the value cut to Int, while the component keeps the
            // original value.
            item.price?.let {
                +PriceComponent(
                    value = it,
                    text = stringProvider.getPriceString(
                        it.toInt()
                    )
                )
            }

            item.isFavorite?.takeIf { it.toBoolean() }?.let {
                +IsFavoriteComponent
            }

            // The chosen amount is seeded as the user's numeric input.
            item.amount?.let {
                +UserInputIntComponent(
                    input = it.toInt()
                )
            }

            // An empty sku adds no category title; any non-empty sku is shown as one.
            item.sku?.takeIf { it.isNotEmpty() }?.let {
                +CategoryTitleComponent(it)
            }

            // In this branch a second CountComponent can be added from amount, next to the one
            // that may come from availableCount above.
            if (!mutable) {
                //Установлено количество покупаемых позиций.
                item.amount?.let {
                    // The value is widened to Long, but the text is formatted from the Int value.
                    val amount = it
                    +CountComponent(
                        value = amount.toLong(),
                        text = stringProvider.getCountString(amount.toInt())
                    )
                }

                +IsEnabledComponent
                +IsLockComponent
            } else if (item.isAvailable.toBoolean()) {
                +IsEnabledComponent
            } else {
                +ErrorComponent(
                    code = ErrorCodes.PRODUCT_NOT_AVAILABLE,
                    message = stringProvider.getNotAvailableString()
                )
            }
        }
    }
}
