package com.elberex.core.data.api

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Требуется для того, чтобы обрабатывать logError как объект или как массив объектов
 */
class ErrorBeanDeserializer : JsonDeserializer<ErrorBean<*>> {

    /**
     * A separate plain Gson is used here, so this deserializer is not re-entered for the same
     * type.
     */
    private val gson = Gson()

    @Throws(JsonParseException::class)
    override fun deserialize(
            json: JsonElement, typeOfT: Type, context: JsonDeserializationContext
    ): ErrorBean<*> {
        // Для начала парсим тип, который после ErrorBean
        val logItemType = (typeOfT as? ParameterizedType)?.actualTypeArguments?.firstOrNull()
        // Парсим сам errorBean без errorLog
        val errorBean: ErrorBean<Any?> = gson.fromJson(
            json,
            TypeToken.getParameterized(ErrorBean::class.java, logItemType).type
        )
        // Парсим errorLog как массив, либо как 1 элемент, в зависимости от того что пришло с сервера
        val jsonObject = json.asJsonObject
        // When log is missing or JSON null, errorLog keeps whatever the first pass produced.
        if (jsonObject.has("log")) {
            val logData = jsonObject.get("log")
            if (!logData.isJsonNull) {
                // An array becomes the whole list; one object becomes a one-item list, so
                // {"log":{...}} and {"log":[{...}]} read the same way.
                errorBean.errorLog = if (logData is JsonArray) {
                    gson.fromJson(logData, TypeToken.getParameterized(List::class.java, logItemType).type)
                } else {
                    // Самый важный момент: если errorLog пришел, но он не массив, то парсим его как 1 объекта
                    listOf(gson.fromJson<Any?>(logData, logItemType))
                }
            }
        }
        return errorBean
    }
}
