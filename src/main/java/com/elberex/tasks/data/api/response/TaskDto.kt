/*
 * Describes one task through its texts, answer-limit counts, review and completion messages,
 * image, favorite flag, fields and three geolocation settings. Only id, isNew and isFavorite are
 * non-null, so every other member may be absent and has to be checked before use.
 */
package com.elberex.tasks.data.api.response

import com.elberex.commonresources.data.api.Image

class TaskDto(
    val id: Int,
    val name: String?,
    val description: String?,
    val isNew: Int,
    val answersLimitType: String?,
    val isAnswersLimitReached: Int?,
    val answersCount: Int?,
    val answersLimit: Int?,
    val isCheckRequired: Int?,
    val submitForReviewText: String?,
    val successfulCompletionText: String?,
    val image: Image?,
    val isFavorite: Int,
    val fields: List<TaskFieldDto>?,
    val isGeolocationWhenStarting: Int?,
    val isGeolocationWhenSending: Int?,
    val isRequiredSendingGeolocation: Int?
)
