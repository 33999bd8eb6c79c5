/*
 * One user's progress on a material, nested in UserDto. Every sub-progress part, percent, points
 * and maxPoints may be null, while status, lastActive and endTime are non-null.
 */
package com.elberex.myteam.services.dtos.material_details

import com.google.gson.annotations.SerializedName

class ProgressDto(
    val status: String,
    @SerializedName("final_test")
    val finalTest: ProgressFinalTestDto?,
    val attachment: ProgressAttachmentDto?,
    val test: ProgressTestDto?,
    val interview: ProgressInterviewDto?,
    val event: ProgressEventDto?,
    val percent: Int?,
    val points: Int?,
    val maxPoints: Int?,
    @SerializedName("last_active")
    val lastActive: Long,
    val endTime: Long
)
