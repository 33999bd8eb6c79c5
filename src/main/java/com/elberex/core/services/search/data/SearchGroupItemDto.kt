/*
 * One result group per type and module, carrying count and items.
 */
package com.elberex.core.services.search.data

class SearchGroupItemDto(
    val type: String,
    val moduleId: Int,
    val count: Int,
    val items: List<SearchItemDto>
)
