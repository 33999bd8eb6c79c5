/*
 * Builds an answer in two passes: a plain Gson fills every field it can map, then the raw "answer"
 * property sets imageAnswer when it is a JSON object or mcqAnswer when it is a primitive. Null,
 * absent or array values leave both fields untouched.
 */
package com.elberex.core.services

import com.elberex.core.data.common.QuestionImage
import com.elberex.core.data.learn.AnswerDTO
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class AnswerDtoDeserializer(private val gsonProvider: () -> Gson) : JsonDeserializer<AnswerDTO> {
    /**
     * Has no adapters registered, so the first pass cannot recurse into this deserializer.
     */
    private val simpleGson = Gson()

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): AnswerDTO {
        val result = simpleGson.fromJson(json, AnswerDTO::class.java)
        val jsonElement = json.asJsonObject

        with(jsonElement) {
            if (has("answer")) {
                val answer = get("answer")

                if (answer == null || answer.isJsonNull) {
                    // Nothing
                } else {
                    if (answer.isJsonObject) {
                        result.imageAnswer = gsonProvider().fromJson(answer, QuestionImage::class.java)
                    } else if (answer.isJsonPrimitive) {
                        result.mcqAnswer = answer.asString
                    }
                }
            }
        }

        return result
    }
}
