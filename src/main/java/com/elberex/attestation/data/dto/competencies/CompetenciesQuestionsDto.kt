/*
 * Describes one competency-test question read from JSON: an id, its text, an optional image,
 * answer options and a type string that is compared against the constants below.
 */
package com.elberex.attestation.data.dto.competencies

import com.elberex.core.data.common.QuestionImage
import com.elberex.core.services.synchronization.synchronizer.validation.Values
import com.google.gson.annotations.SerializedName

class CompetenciesQuestionsDto(
    @SerializedName("id") val id: Int = Values.DEFAULT_INT,
    @SerializedName("image") val image: QuestionImage? = null,
    @SerializedName("question") val question: String = "",
    @SerializedName("options") val options: List<CompetenciesStatisticUserAnswerDto?> = ArrayList(),
    @SerializedName("type") val type: String = "",
    val allowRandomizeAnswers: Int?
){
    /**
     * These are the known values of the type field.
     */
    companion object {
        val TYPE_MCQ = "mcq"
        val TYPE_IMAGE = "select-image"
    }
}
