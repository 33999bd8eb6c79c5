/*
 * Pairs one user's last-active record with the list of material entries returned alongside it.
 */
package com.elberex.myteam.services.dtos.employee_materials

import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsMaterialDto

class EmployeeMaterialsResponse(
    val user: LastActive,
    val materials: List<EmployeeDetailsMaterialDto>
)
