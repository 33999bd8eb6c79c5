/*
 * Attachment viewing progress within ProgressDto, with the view date read as a Long from
 * "view_date".
 */
package com.elberex.myteam.services.dtos.material_details

import com.google.gson.annotations.SerializedName

class ProgressAttachmentDto(
    val viewed: Int,
    @SerializedName("view_date")
    val viewDate: Long
)
