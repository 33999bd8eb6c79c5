/*
 * Orders Training objects by order, highest first: orders 3 and 7 give 7 then 3. Elements that are
 * not Training throw.
 */
package com.elberex.profile.screens.profile

import com.elberex.learn.data.db.training.Training
import java.util.Comparator

class ProfileMainInteractorGetDefaultTrainingsArrayInlinedSortedByDescendingClosure<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues<Int>(
        (o2 as Training).order,
        (o1 as Training).order
    )
}
