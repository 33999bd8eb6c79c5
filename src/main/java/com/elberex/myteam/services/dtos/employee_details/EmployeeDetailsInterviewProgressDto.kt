/*
 * Interview progress with a questions integer and complete_date, read into the competeDate
 * property.
 */
package com.elberex.myteam.services.dtos.employee_details

import com.google.gson.annotations.SerializedName

class EmployeeDetailsInterviewProgressDto(
    val questions: Int,
    @SerializedName("complete_date") val competeDate: Long,
)
