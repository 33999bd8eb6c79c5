/*
 * Orders TrainingItem values by isNew, highest first, so with values 1 and 0 the item with 1 comes
 * first.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.view.results_widget.TrainingItem
import java.util.Comparator

class ProfileMainInteractorSpecialInlinedSortByDescendingClosure2<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int = compareValues(
        (o2 as TrainingItem).isNew,
        (o1 as TrainingItem).isNew
    )
}
