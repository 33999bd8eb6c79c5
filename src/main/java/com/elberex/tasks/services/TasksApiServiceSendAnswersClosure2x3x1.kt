/*
 * Writes one submitted answer into a JSON object builder: the map key becomes "id", the Answer's
 * fields are copied under snake_case keys, and its location is nested as a "geolocation" object.
 */
package com.elberex.tasks.services

import com.elberex.core.utils.JsonObjectBuilder
import com.elberex.core.utils.json
import com.elberex.tasks.data.api.response.Answer

internal class TasksApiServiceSendAnswersClosure2x3x1(
    private val entry: Map.Entry<Int, Answer>
) : (JsonObjectBuilder) -> Unit {

    override fun invoke(jsonObjectBuilder: JsonObjectBuilder) {
        jsonObjectBuilder.to("id", entry.key)
        jsonObjectBuilder.to("value", entry.value.value)
        jsonObjectBuilder.to("option_ids", entry.value.optionIds)
        jsonObjectBuilder.to("comment", entry.value.comment)
        jsonObjectBuilder.to("file_size", entry.value.fileSize)
        jsonObjectBuilder.to("time", entry.value.time)
        // The nested object is built even when geolocation is null, with null lat and lng passed
        // in.
        jsonObjectBuilder.to("geolocation", json {
            to("lat", entry.value.geolocation?.lat)
            to("lng", entry.value.geolocation?.lng)
        })
    }
}
