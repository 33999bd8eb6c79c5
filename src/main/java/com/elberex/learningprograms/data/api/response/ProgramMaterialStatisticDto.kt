/*
 * Carries progress on one material, including status, points, attempt number, timing and a raw
 * data string. It can also hold nested interaction statistics, test user results and longread page
 * statistics.
 */
package com.elberex.learningprograms.data.api.response

import com.google.gson.annotations.SerializedName

/**
 * Only id and updatedAt are non-null, so code that reads any other field must handle null; the
 * is_checked JSON key is mapped to isChecked.
 */
class ProgramMaterialStatisticDto(
    val id: Int,
    val updatedAt: Long,
    val type: String?,
    val percent: Int?,
    val status: String?,
    val points: Int?,
    val maxPoints: Int?,
    val attempt: Int?,
    val startTime: Long?,
    val endTime: Long?,
    val viewedTime: Long?,
    val data: String?,
    val duration: Long?,
    @SerializedName("is_checked")
    val isChecked: Int?,
    val interactions: List<InteractionStatisticDto>?,
    val userResults: List<ProgramMaterialTestUserResultDto>?,
    val updatedPages: List<LongreadPageStatisticDto>?
) {
    /**
     * Values expected in the status field; fail and failure are two separate strings.
     */
    companion object {
        const val STATUS_APPOINTED = "appointed"
        const val STATUS_IN_PROGRESS = "in_progress"
        const val STATUS_COMPLETED = "completed"
        const val STATUS_FAIL = "fail"
        const val STATUS_CHECKING = "checking"
        const val STATUS_FAILURE = "failure"
    }
}
