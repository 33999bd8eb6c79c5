/*
 * Event progress holding user_status, which defaults to -1 when the constructor gets no value.
 */
package com.elberex.myteam.services.dtos.employee_details

import com.google.gson.annotations.SerializedName

class EmployeeDetailsEventDto(
    @SerializedName("user_status") val status: Int = -1,
)
