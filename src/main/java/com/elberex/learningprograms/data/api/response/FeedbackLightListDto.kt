/*
 * Wraps a list of FeedbackLightDto entries under the single feedbackList property.
 */
package com.elberex.learningprograms.data.api.response

data class FeedbackLightListDto(
    val feedbackList: List<FeedbackLightDto>
)
