/*
 * Function object that, applied to a JsonObjectBuilder, writes the given ids under "ids" as a JSON
 * array made by jsonArrayOf.
 */
package com.elberex.learningprograms.services

import com.elberex.core.utils.JsonObjectBuilder
import com.elberex.core.utils.jsonArrayOf

internal class LearningProgramsApiServiceGetScormStatisticByMaterialIdsClosure2(private val ids: List<Int>) :
    (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        builder.to("ids", jsonArrayOf(ids))
    }
}
