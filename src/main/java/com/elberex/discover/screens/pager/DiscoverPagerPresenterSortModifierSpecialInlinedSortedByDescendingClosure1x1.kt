/*
 * Orders ComponentData items newest first by the timeMs of their TimestampComponent, as a
 * Comparator for sorting a list.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TimestampComponent

/**
 * T is unchecked, and any element that is not ComponentData throws ClassCastException.
 */
class DiscoverPagerPresenterSortModifierSpecialInlinedSortedByDescendingClosure1x1<T> : Comparator<T> {
    // Arguments are compared in reverse order to sort descending by timestamp.
    override fun compare(first: T, second: T): Int {
        // compareValues ranks null below any value, so with the arguments swapped, items without a
        // TimestampComponent sort last; timeMs 5 versus 9 gives compareValues(9, 5) > 0, placing 9
        // first.
        return compareValues(
                (second as ComponentData).data[TimestampComponent::class.java].let {
                    (it as? TimestampComponent)?.timeMs
                },
                (first as ComponentData).data[TimestampComponent::class.java].let {
                    (it as? TimestampComponent)?.timeMs
                }
        )
    }

}
