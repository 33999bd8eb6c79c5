/*
 * Sorts questions in ascending order of their order field.
 */
package com.elberex.learn.screens.final_test.process

import com.elberex.finaltest.data.common.QuestionCommon

object QuestionOrderComparator : Comparator<QuestionCommon> {
    override fun compare(l: QuestionCommon, r: QuestionCommon): Int = l.order.compareTo(r.order)
}
