package com.elberex.gift_store.data.dtos

import com.elberex.commonresources.data.api.Image

/**
 * A product of the shop, as listed, shown in details, held in the cart or in an order. The flags
 * are 0/1 numbers; amount is how many units the user has in the cart or order.
 */
class ShopItemDto(
    val id: Int? = null,
    val name: String? = null,
    val description: String? = null,
    val image: Image? = null,
    val images: List<Image>? = null,
    val sku: String? = null,
    val price: Long? = null,
    val availableCount: Long? = null,
    val availableTill: Long? = null,
    val isUnlimited: Int? = null,
    val isAvailable: Int? = null,
    val isHit: Int? = null,
    val isFavorite: Int? = null,
    val amount: Int? = null
)
