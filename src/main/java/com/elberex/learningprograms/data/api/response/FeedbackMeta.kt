/*
 * Aggregates feedback statistics: a count, an average, the user_has_feedback value typed as Int,
 * and a list of Allocation entries.
 */
package com.elberex.learningprograms.data.api.response

import com.google.gson.annotations.SerializedName

data class FeedbackMeta(
    val count: Int,
    val average: Float,
    @SerializedName("user_has_feedback")
    val userHasFeedback: Int,
    val allocation: List<Allocation>,
)
