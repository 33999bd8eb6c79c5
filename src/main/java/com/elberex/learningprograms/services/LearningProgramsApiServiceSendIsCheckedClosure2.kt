/*
 * Applied to a JsonObjectBuilder, it stores the given material ids under "materials" to form a
 * request body.
 */
package com.elberex.learningprograms.services

import com.elberex.core.utils.JsonObjectBuilder

internal class LearningProgramsApiServiceSendIsCheckedClosure2(private val items: List<Int>) : (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        builder.to("materials", items)
    }
}
