/*
 * Holds an event's start time, read by Gson from the "start_date" key as a Long.
 */
package com.elberex.myteam.services.dtos.material_details

import com.google.gson.annotations.SerializedName

class EventDto(
        @SerializedName("start_date")
        val startDate: Long
)
