/*
 * Describes a section header with a name, sort order, type, color resource and clickability,
 * ordered by its order value.
 */
package com.elberex.core.data

import com.elberex.core.R

class HeaderComponent(
    var name: String,
    val order: Int,
    val type: Int = typeDefault,
    val colorGroup: Int = R.color.mediumEmphasis,
    var clickable: Boolean = false
) : Comparable<HeaderComponent> {

    companion object {
        const val typeAvailable = 0
        const val typeDefault = 1
    }

    /**
     * Sorting compares only order, so headers with equal order count as equal when sorted,
     * whatever their names.
     */
    override fun compareTo(other: HeaderComponent) = order.compareTo(other.order)

    override fun toString(): String {
        return "$name, $order, $clickable"
    }
}
