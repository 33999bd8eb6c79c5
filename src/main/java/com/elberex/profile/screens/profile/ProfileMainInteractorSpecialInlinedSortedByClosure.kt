/*
 * Orders LearningProgramItem values by ascending order; an element of another type makes the cast
 * throw.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.view.results_widget.LearningProgramItem
import java.util.Comparator

class ProfileMainInteractorSpecialInlinedSortedByClosure<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int = compareValues(
        (o1 as LearningProgramItem).order,
        (o2 as LearningProgramItem).order
    )
}
