/*
 * Attachment view state: an integer viewed value and an integer date read from "view_date".
 */
package com.elberex.myteam.services.dtos.material_details

import com.google.gson.annotations.SerializedName

class MaterialDetailsAttachmentDto(
    val viewed: Int,
    @SerializedName("view_date")
    val viewDate: Int
)
