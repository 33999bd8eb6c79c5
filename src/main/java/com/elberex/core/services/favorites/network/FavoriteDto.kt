/*
 * Carries one favorite entry as received from the server. The entity id, type, module id and
 * creation time are always present, and most descriptive fields may be null.
 */
package com.elberex.core.services.favorites.network

import com.elberex.commonresources.data.api.Image

class FavoriteDto(
    val entityId: Int,
    val entityType: String,
    val name: String?,
    val moduleId: Int,
    val moduleName: String?,
    val createdAt: Int,
    val image: Image?,
    val deadlineForPassingAt: Long?,
    val deadlineForPassingNoticeForTime: Long?,
    val endTime: Long?,
    val categoryId: Int?,
    val categoryName: String?,
    val levelId: Int?,
    val levelName: String?,
    val subcategoryId: Int?,
    val subcategoryName: String?,
    val startDate: Long?,
    val type: Int?,
    val video: VideoQualityDto?,
    val price: Long?,
    val chiefEmail: String?,
    val chiefName: String?,
    val isDirectSubordinate: Int?
) {

    /**
     * These strings are the entity_type values that FavoritesApiService recognizes. A requested
     * type is sent to the server only if it equals one of these eleven.
     */
    companion object {
        const val TYPE_DISCOVER = "discover"
        const val TYPE_TEST = "test"
        const val TYPE_INFO_MATERIAL = "info"
        const val TYPE_COMPETENCY = "competency_test"
        const val TYPE_EVENT = "event"
        const val TYPE_TASK = "task"
        const val TYPE_TEAM = "team"
        const val TYPE_SHOP_PRODUCT = "shop_product"
        const val TYPE_INFO_CATEGORY = "info_category"
        const val TYPE_INTERVIEW = "interview"
        const val TYPE_LEARNING_PROGRAM = "learning_program"
    }
}
