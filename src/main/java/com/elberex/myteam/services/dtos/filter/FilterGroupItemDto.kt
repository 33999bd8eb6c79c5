/*
 * Group entry usable as a filter, with its type and parent id; every field is nullable.
 */
package com.elberex.myteam.services.dtos.filter

class FilterGroupItemDto(
    val id: Int?,
    val type: String?,
    val name: String?,
    val parent: Int?
)
