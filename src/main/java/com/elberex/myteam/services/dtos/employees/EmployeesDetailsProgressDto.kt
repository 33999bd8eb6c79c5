/*
 * Counts of succeeded, failed and not-started items within one module's progress entry.
 */
package com.elberex.myteam.services.dtos.employees

class EmployeesDetailsProgressDto(
    val success: Int,
    val fail: Int,
    val notStarted: Int
)
