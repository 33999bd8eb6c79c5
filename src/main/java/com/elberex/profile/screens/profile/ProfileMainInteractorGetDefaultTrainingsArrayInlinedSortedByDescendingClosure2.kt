/*
 * Orders Training objects with new ones first, since false compares below true; elements of other
 * types throw.
 */
package com.elberex.profile.screens.profile

import com.elberex.learn.data.db.training.Training
import java.util.Comparator

class ProfileMainInteractorGetDefaultTrainingsArrayInlinedSortedByDescendingClosure2<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues<Boolean>(
        (o2 as Training).isNew,
        (o1 as Training).isNew
    )
}
