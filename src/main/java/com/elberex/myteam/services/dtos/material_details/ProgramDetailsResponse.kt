/*
 * Learning program details: the program from "learning_program", its material statistics, and its
 * materials.
 */
package com.elberex.myteam.services.dtos.material_details

import com.elberex.learningprograms.data.api.response.LearningProgramDto
import com.google.gson.annotations.SerializedName

class ProgramDetailsResponse(
    @SerializedName("learning_program")
    val learningProgram: LearningProgramDto,
    val statistic: MaterialDetailsProgramStatisticDto,
    val materials: List<com.elberex.learningprograms.data.api.response.MaterialDto>
)
