/*
 * isChanged is true for any value of new above 0, and new is mutable, so setting it to 0 clears
 * the flag.
 */
package com.elberex.gift_store.data.dtos

/**
 * A row of the orders list; new is 1 while the order has a change the user has not seen yet.
 */
class OrdersDto(
    val id: Int,
    val createdAt: Long,
    val status: Int,
    val totalPrice: Int,
    var new: Int
) {
    val isChanged: Boolean
        get() = new > 0
}
