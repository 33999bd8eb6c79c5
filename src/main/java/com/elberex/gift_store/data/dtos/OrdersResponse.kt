package com.elberex.gift_store.data.dtos

/**
 * A page of the user's orders with its paging data.
 */
class OrdersResponse(
    val meta: MetaDto,
    val orders: List<OrdersDto>
)
