/*
 * A profile with optional results and an optional Badges holder of rewards and categories.
 */
package com.elberex.myteam.services.dtos.employee_details

import com.elberex.core.data.api.ProfileBean
import com.elberex.core.view.results_widget.ResultData

class EmployeeInfoDto(val results: Array<ResultData>?, val badges: Badges?, val profile: ProfileBean)
