/*
 * Holds one page of a longread, keyed by uuid, with its order, title, update time and a body that
 * may be null.
 */
package com.elberex.learningprograms.data.api.response

data class LongreadPageDto(
    val uuid: String,
    val longreadId: Int,
    val order: Int,
    val title: String,
    val updatedAt: Long,
    val body: String?
)
