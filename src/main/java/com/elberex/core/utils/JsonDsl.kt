/*
 * Builds Gson JSON trees from Kotlin values. json runs a builder block and returns the object it
 * filled. The array helpers add primitives and JsonElements directly and add nulls as JsonNull.
 * Anything else is serialized through a shared Gson that renames fields to lower case with
 * underscores.
 */
package com.elberex.core.utils

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject

internal val gson: Gson by lazy {
    GsonBuilder()
        .setFieldNamingStrategy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .create()
}

fun json(excludeNulls: Boolean = false, init: JsonObjectBuilder.() -> Unit): JsonObject {
    val builder = JsonObjectBuilder(excludeNulls)
    builder.init()
    return builder.build()
}

/**
 * Elements keep their argument order; an empty call yields an empty array.
 */
fun jsonArrayOf(vararg item: Any?): JsonArray {
    val array = JsonArray()

    item.forEach {
        when (it) {
            is Boolean -> array.add(it)
            is Char -> array.add(it)
            is String -> array.add(it)
            is Number -> array.add(it)
            is JsonElement -> array.add(it)
            null -> array.add(JsonNull.INSTANCE)
            else -> array.add(gson.toJsonTree(it))
        }
    }

    return array
}

fun List<Any?>.toJsonArray(): JsonArray {
    val array = JsonArray()

    forEach {
        when (it) {
            is Boolean -> array.add(it)
            is Char -> array.add(it)
            is String -> array.add(it)
            is Number -> array.add(it)
            is JsonElement -> array.add(it)
            null -> array.add(JsonNull.INSTANCE)
            else -> array.add(gson.toJsonTree(it))
        }
    }

    return array
}

fun jsonArrayOf(list: List<Any?>): JsonArray = list.toJsonArray()

/**
 * Keys become their toString form. Two keys with the same string keep the later value. Null values
 * stay as JsonNull because excludeNulls is false.
 */
fun <X, Y> Map<X, Y?>.toJsonObject(): JsonObject {
    return json {
        entries.forEach {
            // Inside the block this resolves to the builder's member infix to, not Kotlin's Pair
            // to, so it adds a property.
            it.key.toString() to it.value
        }
    }
}
