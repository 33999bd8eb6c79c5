/*
 * Learning program entry with module, images, duration, points, percent, status, Int flags and
 * optional deadline times. Boolean getters turn each flag into a Kotlin Boolean.
 */
package com.elberex.core.view.results_widget

import com.elberex.commonresources.data.api.Image

class LearningProgramItem(
    val id: Int,
    val moduleId: Int,
    val moduleName: String?,
    val name: String,
    val order: Int,
    var isNew: Int,
    val image: Image?,
    val imageWide: Image?,
    val duration: Int,
    val points: Int,
    val percent: Int,
    val status: String,
    val isRequired: Int,
    val isRating: Int,
    val isChecked: Int,
    val maxPoints: Int,
    val deadlineForPassingAt: Long?,
    val deadlineForPassingNoticeForTime: Long?,
    val endTime: Long?
) {

    /**
     * The in-progress status here is in_progress, not progress as in EntitiesWithPassingDateDto,
     * so compare status only against this set.
     */
    companion object {
        const val STATUS_FAILURE = "fail"
        const val STATUS_COMPLETED = "completed"
        const val STATUS_APPOINTED = "appointed"
        const val STATUS_IN_PROGRESS = "in_progress"
        const val STATUS_CHECKING = "checking"
    }

    // Boolean views of the 0/1 flags above
    val isRatingFlag: Boolean
        get() = isRating == 1

    /**
     * Only the value 1 counts as true, so 0, 2 or any other value gives false.
     */
    val isRequiredFlag: Boolean
        get() = isRequired == 1

    /**
     * isNew is a var, so this getter reflects any later change to it.
     */
    val isNewFlag: Boolean
        get() = isNew == 1

    val isCheckedFlag: Boolean
        get() = isChecked == 1

}
