package com.elberex.gift_store.data.dtos

/**
 * One order with its products; createdAt is in seconds, status one of the order statuses shown in
 * the orders list.
 */
class ShopOrderDto(
    val id: Int? = null,
    val createdAt: Long? = null,
    val status: Int? = null,
    val totalPrice: Long? = null,
    val comment: String? = null,
    val order: Int? = null,
    val products: List<ShopItemDto>? = null
)
