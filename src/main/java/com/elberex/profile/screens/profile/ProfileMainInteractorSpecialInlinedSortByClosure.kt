/*
 * Orders TrainingItem values by ascending order; elements of any other type make the cast throw.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.view.results_widget.TrainingItem
import java.util.Comparator

class ProfileMainInteractorSpecialInlinedSortByClosure<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int = compareValues(
        (o1 as TrainingItem).order,
        (o2 as TrainingItem).order
    )
}
