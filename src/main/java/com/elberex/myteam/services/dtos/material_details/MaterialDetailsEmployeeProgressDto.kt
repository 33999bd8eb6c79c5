/*
 * Per-employee progress on one material, nested in MaterialDetailsEmployeeDto. The test and final
 * test parts share MaterialDetailsTestStatisticDto and come from the "test" and "final_test" keys.
 */
package com.elberex.myteam.services.dtos.material_details

import com.elberex.myteam.services.dtos.materials.MaterialDetailsEvent
import com.google.gson.annotations.SerializedName

class MaterialDetailsEmployeeProgressDto(
    val status: String,
    @SerializedName("final_test")
    val finalTestStatistic: MaterialDetailsTestStatisticDto,
    @SerializedName("test")
    val testStatistic: MaterialDetailsTestStatisticDto,
    @SerializedName("interview")
    val interviewStatistic: MaterialDetailsInterviewStatisticDto,
    @SerializedName("event")
    val eventStatus: MaterialDetailsEvent,
    val percent: Int,
    val points: Int,
    val maxPoingts: Int
)
