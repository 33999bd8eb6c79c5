/*
 * Parses an error response into an ErrorBean and, when its log is an object carrying a
 * password_validation_result field, replaces log with a typed PasswordRequestError.
 */
package com.elberex.core.services

import com.elberex.core.data.api.ErrorBean
import com.elberex.core.data.api.PasswordRequestError
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

class PasswordErrorLogDeserializer : JsonDeserializer<ErrorBean<Any>> {

    /**
     * This is a plain Gson with no registered adapters, so parsing here does not call back into
     * this deserializer.
     */
    private val gson = Gson()

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ErrorBean<Any> {
        val errorBean = gson.fromJson<Any>(json, typeOfT) as ErrorBean<Any>
        // The element must be a JSON object, since asJsonObject throws otherwise.
        val errorBeanJson = json.asJsonObject
        if (errorBeanJson.has("log")) {
            val logJson = errorBeanJson.get("log")
            if (logJson is JsonObject && logJson.has("password_validation_result")) {
                errorBean.log = gson.fromJson(logJson, PasswordRequestError::class.java)
            }
        }
        return errorBean
    }
}
