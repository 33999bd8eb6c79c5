/*
 * Event progress within ProgressDto: an integer user status from "user_status".
 */
package com.elberex.myteam.services.dtos.material_details

import com.google.gson.annotations.SerializedName

class ProgressEventDto(
    @SerializedName("user_status")
    val userStatus: Int
)
