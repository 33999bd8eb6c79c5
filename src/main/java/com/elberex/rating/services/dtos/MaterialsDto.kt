/*
 * A Gson-mapped item of learning content in a user's rating details, with its kind, scores, status
 * and flags. The raw server strings and integers stay in fields. The checks below turn them into
 * booleans by exact comparison against the companion constants.
 */
package com.elberex.rating.services.dtos

import com.elberex.commonresources.data.api.Image
import com.google.gson.annotations.SerializedName

class MaterialsDto(val id: Int,
                   val name: String,
                   val type: String,
                   @SerializedName("subtype")
                   private val subtypeRaw: String,
                   val image: Image?,
                   @SerializedName("image_wide") val imageWide: Image?,
                   val status: String,
                   @SerializedName("max_scores") val maxScores: Int,
                   @SerializedName("current_scores") val currentScores: Int,
                   @SerializedName("complete_date") val completeDate: Long,
                   @SerializedName("is_checking") private val isChecking: Int,
                   @SerializedName("is_checked") private val isChecked: Int,
                   private val isAvailable: Int,
                   val deeplink: String) {
    /**
     * The TYPE_ values are matched against type and the SUBTYPE_ values against the raw subtype.
     * The status values stay private and are reached only through the status checks.
     */
    companion object {
        const val TYPE_TRAINING = "trainings"
        const val TYPE_TEST = "tests"
        const val TYPE_INTERVIEW = "interviews"
        const val TYPE_MATERIAL = "material"
        const val SUBTYPE_TEST = "test"
        const val SUBTYPE_SCORM = "scorm"
        const val SUBTYPE_VIDEO = "video"
        private const val NOT_STARTED = "not_started"
        private const val SUCCESS = "success"
        private const val FAIL = "fail"
    }

    // Unknown subtypes are reported as "unsupported"
    val subtype: String
        get() = when (subtypeRaw) {
            SUBTYPE_TEST, SUBTYPE_SCORM, SUBTYPE_VIDEO -> subtypeRaw
            else -> "unsupported"
        }

    /**
     * A status outside the three private constants makes isNotStarted, isFail and isSuccess all
     * return false.
     */
    fun isNotStarted() = status == NOT_STARTED

    fun isChecking() = isChecking

    fun isChecked() = isChecked

    fun isFail() = status == FAIL

    fun isSuccess() = status == SUCCESS

    /**
     * The type checks compare exact strings, so a value such as "training" without the s matches
     * none of them.
     */
    fun isTraining() = type == TYPE_TRAINING

    fun isTest() = type == TYPE_TEST

    fun isSurvey() = type == TYPE_INTERVIEW

    fun isMaterial() = type == TYPE_MATERIAL

    /**
     * Only the exact value 1 counts as available; 0 or any other number reads as unavailable.
     */
    fun isAvailable() = isAvailable == 1
}
