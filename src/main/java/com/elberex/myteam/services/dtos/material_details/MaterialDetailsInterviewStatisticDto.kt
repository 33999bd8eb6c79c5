/*
 * Interview statistics for an employee: a question count and an integer date from "complete_date".
 */
package com.elberex.myteam.services.dtos.material_details

import com.google.gson.annotations.SerializedName

class MaterialDetailsInterviewStatisticDto(
    val questions: Int,
    @SerializedName("complete_date")
    val completeDate: Int
)
