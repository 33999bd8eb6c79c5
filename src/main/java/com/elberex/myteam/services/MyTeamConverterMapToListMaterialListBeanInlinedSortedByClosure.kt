/*
 * Orders MaterialListBean items by learning program deadline, earliest first; compareValues puts a
 * null deadline, including a missing learningProgramInfo, before any set one.
 */
package com.elberex.myteam.services

import com.elberex.myteam.data.beans.MaterialListBean
import java.util.Comparator
import kotlin.comparisons.compareValues

class MyTeamConverterMapToListMaterialListBeanInlinedSortedByClosure<T : MaterialListBean> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(o1.learningProgramInfo?.deadlineForPassingAt, o2.learningProgramInfo?.deadlineForPassingAt)
    }
}
