/*
 * Entry with an entity id, type, name, wide image, deadline times, progress status and Int flags.
 * Every field except isChecked is nullable, so readers must handle null.
 */
package com.elberex.core.view.results_widget

import com.elberex.commonresources.data.api.Image

class EntitiesWithPassingDateDto(
    val entityId: Int?,
    val entityType: String?,
    val name: String?,
    val imageWide: Image?,
    val deadlineForPassingAt: Long?,
    val deadlineForPassingNoticeForTime: Long?,
    val duration: Int?,
    val progressStatus: String?,
    val isRequired: Int?,
    val isRating: Int?,
    val isChecked: Int,
    val endTime: Long?,
    val moduleId: Int?,
    val moduleName: String?,
    var isNew: Int?

) {
    /**
     * The in-progress status here is progress, while LearningProgramItem uses in_progress, so the
     * two status sets are not interchangeable.
     */
    companion object {
        const val TYPE_PROGRAM = "learning_program"

        const val STATUS_FAILURE = "fail"
        const val STATUS_COMPLETED = "completed"
        const val STATUS_APPOINTED = "appointed"
        const val STATUS_IN_PROGRESS = "progress"
        const val STATUS_CHECKING = "checking"
    }
}
