/*
 * Applied to a JsonObjectBuilder, it stores the materials list, whatever its element type, under
 * "materials".
 */
package com.elberex.learningprograms.services

import com.elberex.core.utils.JsonObjectBuilder

internal class LearningProgramsApiServiceSendMaterialsStatisticClosure2(private val materials: List<*>) :
    (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        builder.to("materials", materials)
    }
}
