/*
 * Identifies a page statistic by uuid and longreadId and carries only its update time.
 */
package com.elberex.learningprograms.data.api.response

data class LongreadPageStatisticUpdatedAtDto(
    val uuid: String,
    val longreadId: Int,
    val updatedAt: Long
)
