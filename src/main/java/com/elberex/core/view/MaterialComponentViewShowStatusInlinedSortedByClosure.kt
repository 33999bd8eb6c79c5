package com.elberex.core.view

import com.elberex.commonresources.data.StatusMaterial

/**
 * Компаратор для отображения материалов, использующий поле order
 */
class MaterialComponentViewShowStatusInlinedSortedByClosure<T> : Comparator<T> {

    /**
     * Same descending rule as the set-material comparator: order 5 sorts before order 2.
     * Non-StatusMaterial elements throw ClassCastException.
     */
    override fun compare(o1: T, o2: T): Int =
        compareValues(-(o1 as StatusMaterial).order, -(o2 as StatusMaterial).order)
}
