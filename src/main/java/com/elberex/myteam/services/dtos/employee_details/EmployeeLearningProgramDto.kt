/*
 * A named, ordered program holding per-material statistics from the learning programs package.
 */
package com.elberex.myteam.services.dtos.employee_details

import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto

class EmployeeLearningProgramDto(
    val name: String,
    val order: Int,
    val materials: List<ProgramMaterialStatisticDto>,
)
