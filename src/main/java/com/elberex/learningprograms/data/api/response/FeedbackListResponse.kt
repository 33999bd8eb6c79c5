/*
 * Models a reply that lists feedback. The feedback_list and feedback_meta JSON keys map onto
 * camelCase properties, and meta is held directly as the core Meta type.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta
import com.google.gson.annotations.SerializedName

data class FeedbackListResponse(
    @SerializedName("feedback_list")
    val feedbackList: List<FeedbackDto>,
    @SerializedName("feedback_meta")
    val feedbackMeta: FeedbackMeta,
    val meta: Meta
)
