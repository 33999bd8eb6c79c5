/*
 * Holds one month-focus learning item: ids, titles, images, progress, points, deadline fields and
 * several integer flags, which the is* helpers turn into booleans by comparing with 1. Only views,
 * likes, viewed and liked are mutable, so those can be updated in place. The companion holds the
 * string codes that type and status are compared against.
 */
package com.elberex.core.view.results_widget

import com.elberex.commonresources.data.api.Image

data class MonthFocus(
    val entityId: Int,
    val entityType: String?,
    val name: String?,
    val moduleId: Int,
    val moduleName: String?,
    val image: Image?,
    val imageWide: Image?,
    val questionsCount: Int,
    val userPoints: Int,
    val turnsCount: Int,
    val userTurns: Int,
    val duration: Int,
    val video: Video,
    var views: Int,
    var likes: Int,
    var viewed: Int,
    var liked: Int,
    val type: String?,
    val categoryId: Int,
    val subcategoryId: Int,
    val isChecking: Int,
    val isChecked: Int,
    val useIntegrationToken: Int?,
    val url: String?,
    val urlTitle: String?,
    val percent: Int,
    val points: Int,
    val status: String?,
    val progressStatus: String?,
    val isRequired: Int,
    val isRating: Int,
    val maxPoints: Int,
    val isNew: Int,

    val deadlineForPassingAt: Long?,
    val deadlineForPassingNoticeForTime: Long?,
    val endTime: Long?
) {
    /**
     * True only when type equals "link"; a null type gives false.
     */
    fun isLink(): Boolean = type == infoLink

    /**
     * Any value other than 1, such as 0 or 2, counts as not viewed.
     */
    fun isViewed(): Boolean = viewed == 1

    /**
     * A null useIntegrationToken is not equal to 1, so this returns false.
     */
    fun useExternalToken(): Boolean = useIntegrationToken == 1

    /**
     * This function shares its name with the Int property: isRating() calls the function, while
     * isRating reads the field.
     */
    fun isRating(): Boolean = isRating == 1

    fun isRequired(): Boolean = isRequired == 1

    fun isNew(): Boolean = isNew == 1

    fun isChecking(): Boolean = isChecking == 1

    fun isChecked(): Boolean = isChecked == 1

    companion object {
        const val TYPE_MONTH_FOCUS = "month_focus"
        const val infoLink = "link"

        const val info = "info"
        const val learningProgram = "learning_program"
        const val training = "training"
        const val test = "test"
        const val discover = "discover"
        const val interview = "interview"
        const val infoDocument = "document"

        /**
         * The stored codes differ from the constant names: STATUS_IN_PROGRESS is "progress" and
         * STATUS_FAILURE is "fail".
         */
        const val STATUS_APPOINTED = "appointed"
        const val STATUS_IN_PROGRESS = "progress"
        const val STATUS_COMPLETED = "completed"
        const val STATUS_CHECKING = "checking"
        const val STATUS_FAILURE = "fail"
    }
}
