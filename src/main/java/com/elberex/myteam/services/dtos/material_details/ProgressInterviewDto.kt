/*
 * Interview progress within ProgressDto: a question count and a Long completion date.
 */
package com.elberex.myteam.services.dtos.material_details

import com.google.gson.annotations.SerializedName

class ProgressInterviewDto(
    val questions: Int,
    @SerializedName("complete_date")
    val completeDate: Long
)
