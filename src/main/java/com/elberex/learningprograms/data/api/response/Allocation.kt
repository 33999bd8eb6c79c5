/*
 * Pairs an integer mark with a count; FeedbackMeta carries a list of these.
 */
package com.elberex.learningprograms.data.api.response

data class Allocation(
    val mark: Int,
    val count: Int,
)
