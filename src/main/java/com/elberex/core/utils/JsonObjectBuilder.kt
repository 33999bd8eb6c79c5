/*
 * Collects properties into one JsonObject for the json block, converting values the same way the
 * array helpers do and optionally skipping nulls.
 */
package com.elberex.core.utils

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject

class JsonObjectBuilder(
    private val excludeNull: Boolean
) {
    private val obj = JsonObject()

    infix fun String.to(value: Any?) {
        // With excludeNull set, a null value leaves the key out entirely instead of writing
        // JsonNull.
        if (excludeNull && value == null) return

        when (value) {
            is Boolean -> obj.addProperty(this, value)
            is Char -> obj.addProperty(this, value)
            is String -> obj.addProperty(this, value)
            is Number -> obj.addProperty(this, value)
            is JsonElement -> obj.add(this, value)
            null -> obj.add(this, JsonNull.INSTANCE)
            else -> obj.add(this, gson.toJsonTree(value))
        }
    }

    /**
     * Call form of the infix to, for to("key", value) inside the builder block.
     */
    @JvmName("add")
    fun to(key: String, value: Any?) = key.to(value)

    /**
     * Returns the accumulated object itself, so any later to calls would still modify it.
     */
    internal fun build(): JsonObject = obj
}
