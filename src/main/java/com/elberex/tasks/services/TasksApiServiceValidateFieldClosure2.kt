package com.elberex.tasks.services

import com.elberex.core.utils.JsonObjectBuilder

/**
 * Builds the value/comment pair for one field being validated; both are required non-null strings.
 */
internal class TasksApiServiceValidateFieldClosure2(
    private val value: String,
    private val comment: String
) : (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        builder.to("value", value)
        builder.to("comment", comment)
    }
}
