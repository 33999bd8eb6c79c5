/*
 * Orders LearningProgram rows by order from highest to lowest, because the operands are compared
 * in reverse.
 */
package com.elberex.profile.screens.profile

import com.elberex.learningprograms.data.db.tables.LearningProgram
import java.util.Comparator

class ProfileMainInteractorSpecialInlinedSortedByDescendingClosure2<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues<Int>(
        (o2 as LearningProgram).order,
        (o1 as LearningProgram).order
    )
}
