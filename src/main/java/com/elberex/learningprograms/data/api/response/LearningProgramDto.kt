/*
 * Models a learning program as returned by the API, nesting its category, tags and sections. Only
 * updated_at, numbering_type, is_required and module_id carry explicit JSON names; the other
 * properties are read under their camelCase names. Values such as isRequired and
 * isFeedbackAvailable are typed as Int, and isFavorite is a nullable Int.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.commonresources.data.api.Image
import com.google.gson.annotations.SerializedName

/**
 * tags is an Array, so the equals and hashCode that the data class generates compare it by
 * reference rather than by its contents.
 */
data class LearningProgramDto(
    val id: Int,
    val name: String?,
    val description: String?,
    @SerializedName("updated_at")
    val updatedAt: Long,
    @SerializedName("numbering_type")
    val numberingType: String?,
    val order: Int,
    @SerializedName("is_required")
    val isRequired: Int,
    val imageWide: Image?,
    val category: CategoryDto?,
    val tags: Array<TagDto>?,
    val sections: List<SectionDto>,
    val isFeedbackAvailable: Int,
    val isFeedbackCommentAvailable: Int,
    val isAnotherUserFeedbackAvailable: Int,
    val deadlineForPassingAt: Long,
    val deadlineForPassingNoticeForTime: Long,
    val feedbackCount: Int,
    val feedbackAverageMark: Double,
    val isFavorite: Int?,
    @SerializedName("module_id")
    val moduleId: Int?,
    val moduleName: String?
)
