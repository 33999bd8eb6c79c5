/*
 * Wraps exactly one FeedbackDto under the feedback key; that field is declared non-null.
 */
package com.elberex.learningprograms.data.api.response

data class FeedbackSingleResponse(
    val feedback: FeedbackDto
)
