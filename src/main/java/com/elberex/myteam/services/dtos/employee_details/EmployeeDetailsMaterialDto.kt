/*
 * One material in an employee's details, with ids, name, order, type, images, optional deadlines
 * and a required nested progress object.
 */
package com.elberex.myteam.services.dtos.employee_details

import com.elberex.commonresources.data.api.Image
import com.elberex.core.services.synchronization.synchronizer.validation.ValidationRule
import com.google.gson.annotations.SerializedName

/**
 * The ValidationRule(canBeNull = false) on name marks it as non-nullable for the synchronizer's
 * validation, while image is required and imageWide and both deadline fields may be null.
 */
class EmployeeDetailsMaterialDto(
    val id: Int,
    @ValidationRule(canBeNull = false)
    val name: String,
    val moduleId: Int,
    val moduleName: String?,
    val order: Int,
    val type: String,
    val image: Image,
    @SerializedName("image_wide")
    val imageWide: Image?,
    @SerializedName("deadline_for_passing_at") val deadlineForPassingAt: Long?,
    @SerializedName("deadline_for_passing_notice_for_time") val deadlineForPassingNoticeForTime: Long?,
    val progress: EmployeeDetailsMaterialProgressDto,
)
