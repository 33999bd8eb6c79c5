/*
 * A Gson deserializer for Widget that reshapes the JSON tree before parsing it as WidgetRaw. For
 * the types favorites and entities_with_passing_date, a bare data array is rebuilt under a key
 * that WidgetDataDeserializer matches as an object key.
 */
package com.elberex.core.view.results_widget

import com.elberex.core.utils.json
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

class WidgetDeserializer(private val gson: () -> Gson) : JsonDeserializer<Widget> {

    override fun deserialize(
        jsonElement: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Widget {
        val jObject = jsonElement.asJsonObject
        when (jObject.get("type")
            .asString) {
            "favorites" -> moveToData(jObject, "favorites")
            "entities_with_passing_date" -> moveToData(jObject, "deadline_content")
        }
        return gson().fromJson(jObject, WidgetRaw::class.java)
    }

    private fun moveToData(jsonObject: JsonObject, name: String) {
        // This changes the passed-in tree in place. A data value that is not an array is left
        // untouched.
        val data = jsonObject["data"].deepCopy()
        if (data.isJsonArray) {
            jsonObject.remove("data")
            jsonObject.add("data", json { name to data })
        }
    }
}
