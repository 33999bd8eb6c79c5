/*
 * One user in a MaterialFullDto: id, name, order, last activity time, an optional image and a
 * required ProgressDto.
 */
package com.elberex.myteam.services.dtos.material_details

import com.elberex.commonresources.data.api.Image
import com.google.gson.annotations.SerializedName

class UserDto(
    val id: Int,
    val name: String,
    val order: Int,
    @SerializedName("last_active")
    val lastActive: Long,
    val image: Image?,
    val progress: ProgressDto
)
