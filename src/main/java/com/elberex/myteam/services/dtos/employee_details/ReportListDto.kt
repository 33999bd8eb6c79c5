/*
 * Wraps the report list, which may be null instead of empty.
 */
package com.elberex.myteam.services.dtos.employee_details

class ReportListDto(
    val reports: List<ReportDto>?,
)
