package com.elberex.learningprograms.services

import com.elberex.core.utils.JsonObjectBuilder

/**
 * Builds a request body holding the given program ids under "learning_programs".
 */
internal class LearningProgramsApiServiceSendIsNewClosure2(private val items: List<Int>) :
    (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        builder.to("learning_programs", items)
    }
}
