/*
 * Describes one material in a materials response and nests the interview, test, final test, event,
 * progress and learning-program objects declared beside it. Gson maps the image_wide, final_test,
 * test and learning_program keys onto renamed properties, and every other name matches its JSON
 * key.
 */
package com.elberex.myteam.services.dtos.materials

import com.elberex.commonresources.data.api.Image
import com.elberex.core.services.synchronization.synchronizer.validation.ValidationRule
import com.google.gson.annotations.SerializedName

class MaterialsMaterialDto(
        val id: Int,
        @ValidationRule(canBeNull = false) val name: String,
        val order: Int,
        val type: String,
        val moduleId: Int,
        val moduleName: String,
        val image: Image,
        @SerializedName("image_wide") val imageWide: Image,
        val interview: MaterialsInterview,
        @SerializedName("final_test") val finalTestResult: MaterialsTestDto,
        @SerializedName("test") val testResult: MaterialsTestDto,
        val event: MaterialDetailsEvent,
        val progress: MaterialsProgressDto,
        @SerializedName("learning_program") val lpInfo: LearningProgramInfo?
)
