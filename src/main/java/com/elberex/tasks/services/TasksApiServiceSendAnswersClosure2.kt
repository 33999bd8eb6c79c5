package com.elberex.tasks.services

import com.elberex.core.utils.JsonObjectBuilder
import com.elberex.core.utils.json
import com.elberex.core.utils.toJsonArray
import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.data.api.response.TimeAndLocationRequestPart

// Builds the request body with the start/send time and location and the given answers.
internal class TasksApiServiceSendAnswersClosure2(
    private val timeAndLocationRequestPart: TimeAndLocationRequestPart?,
    private val fields: Map<Int, Answer>?
) : (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        // A null timeAndLocationRequestPart still yields every key, each with a null value, so the
        // body keeps its shape.
        builder.to("start_time", timeAndLocationRequestPart?.startTime)
        // Both geolocation objects are always written, even when the location is absent, with lat
        // and lng passed through as null.
        builder.to("start_geolocation", json(init = {
            to("lat", timeAndLocationRequestPart?.startGeolocation?.lat)
            to("lng", timeAndLocationRequestPart?.startGeolocation?.lng)
        }))
        builder.to("send_geolocation", json(init = {
            to("lat", timeAndLocationRequestPart?.sendGeolocation?.lat)
            to("lng", timeAndLocationRequestPart?.sendGeolocation?.lng)
        }))
        // Each field map entry becomes one answer object; an empty or null map sends an empty
        // answers array.
        builder.to("answers", fields.orEmpty().map { json(init = TasksApiServiceSendAnswersClosure2x3x1(it)) }.toJsonArray())
    }
}
