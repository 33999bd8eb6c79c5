/*
 * Describes one material list entry, ordering entries by descending order and treating two entries
 * as equal when their id and type match. percent is the only mutable field and plays no part in
 * comparison or equality.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.api.Image

class MaterialListBean(
    val id: Int,
    val name: String?,
    val moduleId: Int,
    val moduleName: String?,
    val image: Image?,
    val currentTurn: Int,
    val turns: Int,
    val startDate: Long,
    val activity: Long,
    val order: Int,
    val status: MaterialStatus,
    val type: ResultType,
    val isNew: Boolean,
    val isAvailable: Boolean,
    val hasNewResults: Boolean,
    val isChecking: Boolean,
    val maxScores: Int,
    val userScore: Int,
    val certificate: Certificate? = null,
    val deadlineForPassingAt: Long? = null,
    val deadlineForPassingNoticeForTime: Long? = null,
    val deadlineTitleInfo: Pair<CharSequence, Int>? = null
) : Comparable<MaterialListBean> {
    /**
     * Starts at zero and can be changed after construction without affecting equals or hashCode.
     */
    var percent = 0

    /**
     * Reversed comparison gives a descending sort: with order 5 against order 2, 2.compareTo(5) is
     * negative, so the entry with order 5 comes first.
     */
    override fun compareTo(other: MaterialListBean): Int = other.order.compareTo(order)

    /**
     * Other fields, including name, status and percent, are ignored, so entries sharing id and
     * type count as duplicates.
     */
    override fun equals(other: Any?): Boolean =
        other != null && other is MaterialListBean && id == other.id && type == other.type

    /**
     * Using only id keeps hashes consistent with equals, because equal entries always share an id.
     */
    override fun hashCode(): Int = id
}
