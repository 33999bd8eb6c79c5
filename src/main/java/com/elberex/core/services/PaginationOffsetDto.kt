/*
 * Limit, offset and total count; getInstance returns a fresh instance with every field zero.
 */
package com.elberex.core.services

class PaginationOffsetDto(
    val limit: Int,
    val offset: Int,
    val totalCount: Int
) {
    companion object {
        fun getInstance() = PaginationOffsetDto(0, 0, 0)
    }
}
