/*
 * Copies success, fail and not-started counts from a progress DTO into a plain holder.
 */
package com.elberex.myteam.data.beans

import com.elberex.myteam.services.dtos.employees.EmployeesDetailsProgressDto

class EmployeesDetailsProgress(
    progress: EmployeesDetailsProgressDto
) {
    val success = progress.success
    val fail = progress.fail
    val notStarted = progress.notStarted
}
