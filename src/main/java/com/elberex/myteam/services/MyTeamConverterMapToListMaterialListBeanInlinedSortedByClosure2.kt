/*
 * Orders MaterialListBean items by ascending order using compareValues, which sorts any null order
 * before set values.
 */
package com.elberex.myteam.services

import com.elberex.myteam.data.beans.MaterialListBean
import java.util.Comparator
import kotlin.comparisons.compareValues

class MyTeamConverterMapToListMaterialListBeanInlinedSortedByClosure2<T: MaterialListBean> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(o1.order, o2.order)
    }
}
