/*
 * A single program material with its statistic and its test questions as ProgramTestQuestion
 * entries.
 */
package com.elberex.myteam.services.dtos.material_details

import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto

class ProgramMaterialResponse(
    val statistic: ProgramMaterialStatisticDto,
    val material: com.elberex.learningprograms.data.api.response.MaterialDto,
    val questions: List<ProgramTestQuestion>
)
