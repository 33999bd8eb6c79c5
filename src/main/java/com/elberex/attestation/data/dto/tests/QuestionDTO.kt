/*
 * Gson target for one test question: its type, image, answer options, text, recommendation, id and
 * comment and multiple-answer flags, with constants for the known type values.
 */
package com.elberex.attestation.data.dto.tests

import com.elberex.core.data.common.QuestionImage
import com.elberex.core.data.learn.AnswerDTO
import com.elberex.core.services.synchronization.synchronizer.validation.ValidationRule
import com.elberex.core.services.synchronization.synchronizer.validation.Values
import com.google.gson.annotations.SerializedName

class QuestionDTO {
    @SerializedName("type")
    val type: String? = null

    /**
     * Starts as an empty QuestionImage, so it is not null when the image key is absent.
     */
    @SerializedName("image")
    val image: QuestionImage = QuestionImage()

    @SerializedName("options")
    val options: List<AnswerDTO?>? = null

    @SerializedName("question")
    @ValidationRule(canBeNull = false)
    val question: String? = null

    val recommendation: String? = null

    @SerializedName("id")
    @ValidationRule(canBeDefault = false)
    val id: Int? = Values.DEFAULT_INT

    @SerializedName("is_comment_available")
    val isCommentAvailable: Int? = 0

    /**
     * Takes isCommentAvailable's initial 0 at construction; Gson then sets it from
     * multiple_answers on its own.
     */
    @SerializedName("multiple_answers")
    val isMultipleAnswers = isCommentAvailable

    /**
     * Copied while still 0; later set only from an order key, matched by field name.
     */
    val order = isMultipleAnswers

    companion object {
        const val TYPE_IMAGE: String = "select-image"
        const val TYPE_MCQ: String = "mcq"
        const val TYPE_OPEN_QUESTION: String = "open-question"
    }
}
