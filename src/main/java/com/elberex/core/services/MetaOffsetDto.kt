/*
 * Holds offset pagination data together with a news count.
 */
package com.elberex.core.services

class MetaOffsetDto(
    val pagination: PaginationOffsetDto,
    val newsCount: Int
)
