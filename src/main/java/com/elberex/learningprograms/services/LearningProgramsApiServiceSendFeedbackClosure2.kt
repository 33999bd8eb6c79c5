/*
 * Function object for a request body: applied to a JsonObjectBuilder, it stores the given feedback
 * DTO list under the "feedback_list" key.
 */
package com.elberex.learningprograms.services

import com.elberex.core.utils.JsonObjectBuilder
import com.elberex.learningprograms.data.api.response.FeedbackLightDto

internal class LearningProgramsApiServiceSendFeedbackClosure2(private val feedback: List<FeedbackLightDto>) :
    (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        builder.to("feedback_list", feedback)
    }
}
