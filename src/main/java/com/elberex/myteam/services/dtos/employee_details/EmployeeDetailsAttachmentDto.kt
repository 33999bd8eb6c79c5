/*
 * Attachment progress read from the numeric viewed and view_date fields.
 */
package com.elberex.myteam.services.dtos.employee_details

import com.google.gson.annotations.SerializedName

class EmployeeDetailsAttachmentDto(
    val viewed: Int,
    @SerializedName("view_date") val viewDate: Long,
)
