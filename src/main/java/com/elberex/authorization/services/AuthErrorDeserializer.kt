/*
 * Builds an ErrorBean from an error response. It first parses the whole body into the requested
 * type. If a "log" member is present, it parses that member again into a concrete class chosen by
 * the fields it holds. A log object becomes a login, password-request or access-code error, or
 * else falls back to the bean's first type argument in errorLog. A log array whose first object
 * has message or messages becomes a list of form-field errors; other shapes keep the first parse
 * unchanged.
 */
package com.elberex.authorization.services

import com.elberex.authorization.beans.FormFieldErrorDto
import com.elberex.authorization.beans.requests.LoginError
import com.elberex.core.data.api.ErrorBean
import com.elberex.core.data.api.PasswordRequestError
import com.elberex.core.module.accesscode.api.AccessLogError
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class AuthErrorDeserializer: JsonDeserializer<ErrorBean<Any>> {

    /**
     * A separate default Gson has no adapters from the caller, so parsing typeOfT here does not
     * re-enter this deserializer.
     */
    private val gson = Gson()

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ErrorBean<Any> {

        @Suppress("UNCHECKED_CAST")
        var result: ErrorBean<Any> = gson.fromJson<Any>(json, typeOfT) as ErrorBean<Any>
        val root = json.asJsonObject

        if (root.has("log")) {

            val log = root.get("log")

            //Тип лога определяется по набору его полей
            if(log is JsonObject){
                // Branch order matters. For example, a log with expires_in and attempts skips the
                // first branch. If it also has password_validation_result it becomes
                // PasswordRequestError; otherwise it becomes AccessLogError.
                result =  when {
                    log.has("expires_in") && !log.has("attempts") -> {
                        result.log = gson.fromJson(log, LoginError::class.java)
                        result
                    }
                    log.has("password_validation_result") -> {
                        result.log = gson.fromJson(log, PasswordRequestError::class.java)
                        result
                    }
                    log.has("expires_in") && log.has("attempts") -> {
                        result.log  = gson.fromJson(log, AccessLogError::class.java)
                        result
                    }
                    else -> {

                        // Unmatched objects are parsed as the first generic argument of typeOfT
                        // and stored as a one-element errorLog, leaving log as first parsed.
                        val logError: Any = gson.fromJson(log, ((typeOfT as? ParameterizedType)?.actualTypeArguments?.firstOrNull()))

                        result.errorLog = listOf(logError)
                        result
                    }
                }
            }else if(log is JsonArray){
                val logError = log.size()
                val item = log.firstOrNull()
                // Only the first element decides the shape, but the whole array is converted.
                if (item is JsonObject){
                    val listType = object : TypeToken<List<FormFieldErrorDto>>() {}.type

                    if(item.has("messages") || item.has("message")){
                        result.log = gson.fromJson(log, listType)
                        result
                    }
                }
            }
        }

        return result
    }
}
