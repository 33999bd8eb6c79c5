/*
 * Gson deserializer for answer options: a JSON object with an origin field becomes an ImageOption,
 * parsed as an Image by a separate Gson from gsonProvider, and a JSON string becomes a
 * StringOption.
 */
package com.elberex.myteam.services

import com.elberex.commonresources.data.api.Image
import com.elberex.myteam.services.dtos.answers.ImageOption
import com.elberex.myteam.services.dtos.answers.Option
import com.elberex.myteam.services.dtos.answers.StringOption
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

import java.lang.reflect.Type

class AnswerDeserializer(private val gsonProvider: () -> Gson) : JsonDeserializer<Option> {

    override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
    ) = when {
        json is JsonObject && json.has("origin") -> ImageOption(
                gsonProvider().fromJson(json, Image::class.java)
        )
        // For example "yes" gives StringOption("yes"); a number such as 5 is a primitive but not a
        // string, so it falls to null, as do arrays and objects without origin.
        json is JsonPrimitive && json.isString -> StringOption(json.asString)
        else -> null
    }

}
