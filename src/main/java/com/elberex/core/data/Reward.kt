/*
 * Holds one reward as a mutable object, built directly, from a RewardDto plus a separately
 * supplied category name, or empty. The DTO constructor derives the id, the awarded flag and
 * several booleans from numeric DTO fields. It also turns a null description into an empty string.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.services.dto.RewardDto

class Reward(
    var id: Int = 0,
    var assignmentId: Int? = 0,
    var name: String,
    var description: String = "",
    var comment: String? = "",
    var icon: ApiFile? = ApiFile("", 0),
    var scores: Int = 0,
    var order: Long? = 0,
    var updatedAt: Long? = 0,
    var isAwarded: Boolean,
    var awardDate: Long? = 0,
    var isNew: Boolean = false,
    var canReject: Boolean = false,
    var categoryId: Int = 0,
    var categoryName: String? = "",
    var hideCategory: Boolean = false,
    val isLimited: Boolean,
    var remainCount: Int,
    var assignerType: String?,
    val assignerName: String?,
    val assignerAvatar: ApiFile?
) {

    companion object {
        const val revoke = -1
        const val details = 0
        const val award = 1
        const val fine = 2

        const val TYPE_MANAGER = "manager"
        const val TYPE_ADMIN = "admin"
    }

    /**
     * The id is badgeId when that is positive, otherwise dto.id: badgeId 5 with id 9 gives 5, and
     * badgeId 0 gives 9. isAwarded is true only when both assignmentId and awardDate are positive.
     * isNew, canReject and isLimited are true only for the value 1. hideCategory is always false
     * here.
     */
    constructor(dto: RewardDto, categoryName: String?) : this(
        if (dto.badgeId > 0) dto.badgeId else dto.id,
        dto.assignmentId,
        dto.name,
        dto.description ?: "",
        dto.comment,
        dto.icon,
        dto.scores,
        dto.order,
        dto.updatedAt,
        dto.assignmentId > 0 && dto.awardDate > 0,
        dto.awardDate,
        dto.isNew() == 1,
        dto.canReject == 1,
        dto.categoryId,
        categoryName,
        false,
        dto.isLimited() == 1,
        dto.remainCount,
        dto.assignerType ?: "",
        dto.assignerName,
        dto.assignerAvatar
    )

    /**
     * Empty reward with blank strings, zero numbers, false flags and a null assigner name and
     * avatar.
     */
    constructor() : this(
        0, 0, "", "", "", ApiFile("", 0), 0, 0, 0, false, 0, false, false, 0, "", false, false, 0, "",
        null, null
    )
}
