/*
 * Wraps the ProgramMaterialStatisticDto list that ProgramDetailsResponse carries as its statistic
 * field.
 */
package com.elberex.myteam.services.dtos.material_details

import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto

class MaterialDetailsProgramStatisticDto(
    val materials: List<ProgramMaterialStatisticDto>
)
