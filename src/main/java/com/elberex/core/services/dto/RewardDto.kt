/*
 * Holds one awarded badge with its ids, name, description, icon, scores, timestamps, order,
 * comment, category, limit, remaining count and assigner, each mapped to a snake_case JSON key.
 * Most fields are mutable vars. The new and limited flags are private integers read through isNew
 * and isLimited, and only the new flag can be reassigned, through setNew.
 */
package com.elberex.core.services.dto

import com.elberex.commonresources.data.api.ApiFile
import com.google.gson.annotations.SerializedName

class RewardDto(
    /**
     * id
     */
    val id: Int,
    /**
     * assignment_id
     */
    @SerializedName("assignment_id") var assignmentId: Int,
    /**
     * badge_id
     */
    @SerializedName("badge_id") var badgeId: Int,
    /**
     * name
     */
    var name: String,
    /**
     * description
     */
    var description: String?,
    /**
     * icon
     */
    var icon: ApiFile?,
    /**
     * scores
     */
    var scores: Int,
    /**
     * updated_at
     */
    @SerializedName("updated_at") var updatedAt: Long,
    /**
     * order
     */
    var order: Long,
    /**
     * comment
     */
    var comment: String?,
    /**
     * award_date
     */
    @SerializedName("award_date") var awardDate: Long,
    /**
     * is_new
     */
    @SerializedName("is_new") private var isNew: Int,
    /**
     * can_reject
     */
    @SerializedName("can_reject") var canReject: Int,
    /**
     * category_id
     */
    @SerializedName("category_id")
    var categoryId: Int,
    /**
     * is_limited
     */
    @SerializedName("is_limited")
    private val isLimited: Int,

    /**
     * remain_count
     */
    @SerializedName("remain_count")
    val remainCount: Int,

    /**
     * assigner_type
     */
    @SerializedName("assigner_type")
    val assignerType: String?,

    /**
     * assigner_name
     */
    @SerializedName("assigner_name")
    val assignerName: String?,

    /**
     * assigner_avatar
     */
    @SerializedName("assigner_avatar")
    val assignerAvatar: ApiFile?
) {
    fun isNew() = isNew
    /**
     * Stores the given integer as is. No range is checked, so values other than 0 or 1 are kept
     * unchanged.
     */
    fun setNew(isNew: Int) {
        this.isNew = isNew
    }

    fun isLimited() = isLimited
}
