/*
 * Sorts StatusMaterial values by order, highest first, by comparing the negated orders.
 */
package com.elberex.core.view

import com.elberex.commonresources.data.StatusMaterial

/**
 * Компаратор для материалов, использующий поле order
 */
class MaterialComponentViewSetMaterialInlinedSortByClosure<T> : Comparator<T> {

    /**
     * Orders 3 and 1 become -3 and -1, so 3 sorts first; any non-StatusMaterial element throws
     * ClassCastException.
     */
    override fun compare(o1: T, o2: T): Int =
        compareValues(-(o1 as StatusMaterial).order, -(o2 as StatusMaterial).order)
}
