/*
 * Response listing an employee's rewards and materials, with categories allowed to be null.
 */
package com.elberex.myteam.services.dtos.employee_details

import com.elberex.core.data.Category
import com.elberex.core.services.dto.RewardDto

class EmployeeDetailsResponse(
    val badges: List<RewardDto>,
    val materials: List<EmployeeDetailsMaterialDto>,
    val categories: List<Category>?,
)
