package com.elberex.gift_store.data.dtos

/**
 * One entry of a shop error's log: the product the error is about and its own error code.
 */
class ShopItemErrorDto(
    val id: Int,
    val code: Int
)
