/*
 * A received category with its ordering, update time and optional discovers list.
 */
package com.elberex.discover.data.dto.get

class DiscoverCategoryDTO(
    val id: Int,
    var name: String,
    val order: Int,
    val updatedAt: Long,
    val discovers: List<DiscoverDTO>?)
{
}
