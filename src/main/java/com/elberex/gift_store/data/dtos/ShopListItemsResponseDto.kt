package com.elberex.gift_store.data.dtos

import com.elberex.core.data.api.Pagination

/**
 * A list of products (the catalogue page or the cart) with the user's shop state; meta is the
 * catalogue page's pagination.
 */
class ShopListItemsResponseDto(
    val data: ShopUserDataDto?,
    val products: List<ShopItemDto>?,
    val meta: Pagination
) {
    /**
     * The user's points and the number of orders changed since the user last looked at them.
     */
    class ShopUserDataDto(
        val userPoints: Int? = null,
        val newCount: Int? = null
    )
}
