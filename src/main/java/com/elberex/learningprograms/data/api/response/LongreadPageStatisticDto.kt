/*
 * Stores a percent value for the page with the given uuid, alongside its update time.
 */
package com.elberex.learningprograms.data.api.response

data class LongreadPageStatisticDto(
    val uuid: String,
    val percent: Int,
    val updatedAt: Long
)
