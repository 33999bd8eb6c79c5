/*
 * Bundles a feedback entry that may be null with its FeedbackMeta statistics and a ProgramMeta, so
 * all three can be passed together.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.learningprograms.screens.assessments_and_reviews.ProgramMeta

data class FeedbackAndMeta(
    val feedback: FeedbackDto?,
    val feedbackMeta: FeedbackMeta,
    val programMeta: ProgramMeta
)
