/*
 * Describes the material inside a MaterialFullDto. Every field after id, name and type is
 * nullable, so a material can arrive without images, tests, interview, event or program, and
 * callers must null-check each one.
 */
package com.elberex.myteam.services.dtos.material_details

import com.elberex.commonresources.data.api.Image
import com.elberex.myteam.services.dtos.materials.LearningProgramInfo
import com.google.gson.annotations.SerializedName

class MaterialDto(
      val id: Int,
      val name: String,
      val type: String,
      val image: Image?,
      @SerializedName("image_wide")
      val imageWide: Image?,
      val test: TestDto?,
      @SerializedName("final_test")
      val finalTest: TestDto?,
      val interview: InterviewDto?,
      val event: EventDto?,
      val learningProgram: LearningProgramInfo?
)
