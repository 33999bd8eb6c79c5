/*
 * A favorite entry of any entity type, with ids, module, chief, media, counters, status and
 * deadline fields. Only entityId, entityType and moduleId are non-null. Many nullable fields
 * default to null, so a caller building one in code can omit them. The type field is Any?, so it
 * keeps whatever value it is given and needs a check before use.
 */
package com.elberex.core.view.results_widget

import com.elberex.commonresources.data.api.Image

class FavoriteWidgetDto(
    val entityId: Int,
    val entityType: String,
    val moduleId: Int,
    val moduleName: String?,
    val categoryId: Int?,
    val chiefEmail: String?,
    val chiefName: String?,
    val duration: Int? = null,
    val image: Image?,
    val imageWide: Image?,
    val isChecked: Int? = null,
    val isChecking: Int? = null,
    val isDirectSubordinate: Int?,
    val isNew: Int? = null,
    val isRating: Int? = null,
    val isRequired: Int? = null,
    val liked: Int? = null,
    val likes: Int? = null,
    val name: String?,
    val price: Long?,
    val progressStatus: String? = null,
    val startDate: Long?,
    val subcategoryId: Int?,
    val type: Any?,
    val url: String? = null,
    val urlTitle: String? = null,
    val useIntegrationToken: Int? = null,
    val video: Video?,
    val viewed: Int? = null,
    val views: Int? = null,
    val visitType: Int? = null,
    val createdAt: Int?,
    val deadlineForPassingAt: Long?,
    val deadlineForPassingNoticeForTime: Long?,
    val endTime: Long?
) {
    /**
     * Entity type strings this class defines, covering programs, tests, tasks, team, discover,
     * info, shop products, interviews and events. TYPE_LEARNING_PROGRAM has the same value as the
     * learningProgram key in DashboardApiService.
     */
    companion object {
        const val TYPE_LEARNING_PROGRAM = "learning_program"
        const val TYPE_TEST = "test"
        const val TYPE_COMPETENCY = "competency_test"
        const val TYPE_TASK = "task"
        const val TYPE_TEAM = "team"
        const val TYPE_DISCOVER = "discover"
        const val TYPE_INFO_MATERIAL = "info"
        const val TYPE_INFO_CATEGORY = "info_category"
        const val TYPE_SHOP_PRODUCT = "shop_product"
        const val TYPE_INTERVIEW = "interview"
        const val TYPE_EVENT = "event"
    }
}
