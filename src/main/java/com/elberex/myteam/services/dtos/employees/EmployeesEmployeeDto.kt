/*
 * One employee row with id, name, ordering, points, last activity, an employee count, image and
 * optional per-module progress. The name field carries a validation rule with canBeNull set to
 * false, and isChief and isFavorite are Int flags.
 */
package com.elberex.myteam.services.dtos.employees

import com.elberex.commonresources.data.api.Image
import com.elberex.core.services.synchronization.synchronizer.validation.ValidationRule

class EmployeesEmployeeDto(
    val id: Int,
    @ValidationRule(canBeNull = false) val name: String,
    val order: Int,
    val points: Int,
    val lastActive: Int,
    val employeesCount: Int,
    val isChief: Int,
    val isFavorite: Int,
    val image: Image,
    val progress: List<EmployeesProgressDto>?
)
