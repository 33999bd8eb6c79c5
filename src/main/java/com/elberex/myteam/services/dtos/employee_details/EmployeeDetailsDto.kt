/*
 * Bundles an employee's ProfileBean, its only non-null field, with nullable arrays of results,
 * rewards and categories and a nullable isFavorite integer, so readers must handle each null case.
 */
package com.elberex.myteam.services.dtos.employee_details

import com.elberex.core.data.Category
import com.elberex.core.data.api.ProfileBean
import com.elberex.core.services.dto.RewardDto
import com.elberex.core.view.results_widget.ResultData

class EmployeeDetailsDto(
    val results: Array<ResultData>?,
    val badges: Array<RewardDto>?,
    val categories: Array<Category>?,
    val profile: ProfileBean,
    val isFavorite: Int?
)
