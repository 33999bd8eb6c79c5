package com.elberex.learningprograms.services

import com.elberex.core.utils.JsonObjectBuilder

/**
 * Builds a request body holding the given maps under "learning_programs".
 */
internal class LearningProgramsApiServiceSendIsNewClosure2(private val items: List<Map<String, Any>>) :
    (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        builder.to("learning_programs", items)
    }
}
