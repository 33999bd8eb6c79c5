/*
 * Maps a progress DTO to a bean, wrapping its amount counts in an EmployeesDetailsProgress.
 */
package com.elberex.myteam.data.beans

import com.elberex.myteam.services.dtos.employees.EmployeesProgressDto

class EmployeesProgress(
    progress: EmployeesProgressDto
) {
    val type = progress.type
    val moduleId = progress.moduleId
    val moduleName = progress.moduleName
    val amount = EmployeesDetailsProgress(progress.amount)
}
