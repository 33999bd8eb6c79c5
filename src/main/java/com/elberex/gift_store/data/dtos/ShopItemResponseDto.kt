package com.elberex.gift_store.data.dtos

import com.elberex.gift_store.data.dtos.ShopListItemsResponseDto.ShopUserDataDto

/**
 * One product with the user's shop state.
 */
class ShopItemResponseDto(
    val data: ShopUserDataDto? = null,
    val product: ShopItemDto? = null
)
