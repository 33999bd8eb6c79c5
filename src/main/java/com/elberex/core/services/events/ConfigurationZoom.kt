/*
 * Gson model of a Zoom meeting configuration; since every parameter has a default, Kotlin emits a
 * no-arg constructor, and absent JSON fields keep those defaults.
 */
package com.elberex.core.services.events

import com.google.gson.annotations.SerializedName

class ConfigurationZoom(
    @SerializedName("is_host")
    val isHost : Int = 0,
    val url : String = "",
    @SerializedName("meeting_id")
    val meetingId : String = "",
    @SerializedName("user_name")
    val userName : String = "",
    val signature : String = "",
    @SerializedName("user_id")
    val userId : String = "",
    val password : String = "",
    @SerializedName("user_token")
    val userToken : String = "",
    @SerializedName("zoom_access_token")
    val zoomAccessToken : String = ""
)
