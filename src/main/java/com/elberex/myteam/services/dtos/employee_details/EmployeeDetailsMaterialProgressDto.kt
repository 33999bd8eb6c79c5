/*
 * Per-material progress: a status string and nested progress objects for the final test, test,
 * interview, event and attachment, plus nullable scoring and timing numbers.
 */
package com.elberex.myteam.services.dtos.employee_details

import com.google.gson.annotations.SerializedName

/**
 * final_test and test both map to EmployeeDetailsTestProgressDto and are read with the same
 * fields, while percent, points, endTime, maxPoints and lastActive may be null.
 */
class EmployeeDetailsMaterialProgressDto(
    val status: String,
    @SerializedName("final_test") val finalTestProgress: EmployeeDetailsTestProgressDto,
    @SerializedName("test") val testProgress: EmployeeDetailsTestProgressDto,
    @SerializedName("interview") val interviewProgress: EmployeeDetailsInterviewProgressDto,
    @SerializedName("event") val eventProgress: EmployeeDetailsEventDto,
    val percent: Int?,
    val points: Int?,
    val endTime: Long?,
    val maxPoints: Int?,
    val lastActive: Long?,
    val attachment: EmployeeDetailsAttachmentDto,
)
