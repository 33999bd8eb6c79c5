package com.elberex.tasks.services

import com.elberex.core.utils.JsonObjectBuilder

/**
 * Builds the value/comment pair for one field being validated; either may be null and is then
 * written as JSON null.
 */
internal class TasksApiServiceValidateFieldClosure2(
    private val value: String?,
    private val comment: String?
) : (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        builder.to("value", value)
        builder.to("comment", comment)
    }
}
