/*
 * Progress for one module: an entity type read from the key entity_type, the module's id and name,
 * and its outcome counts.
 */
package com.elberex.myteam.services.dtos.employees

import com.google.gson.annotations.SerializedName

class EmployeesProgressDto(
    @SerializedName("entity_type") val type: String,
    val moduleId: Int,
    val moduleName: String,
    val amount: EmployeesDetailsProgressDto
)
