/*
 * Orders any Test by ascending order; for example, orders 4, 1 and 3 sort to 1, 3 and 4.
 */
package com.elberex.profile.screens.profile

import com.elberex.attestation.data.db.tests.Test
import java.util.Comparator

class ProfileMainInteractorSpecialInlinedSortedByClosure2<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues<Int>(
        (o1 as Test<*>).order,
        (o2 as Test<*>).order
    )
}
