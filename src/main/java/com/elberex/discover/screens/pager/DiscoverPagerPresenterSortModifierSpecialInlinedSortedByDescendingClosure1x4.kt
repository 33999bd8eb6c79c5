/*
 * Orders ComponentData items by the order value of their OrderComponent, highest first, as a
 * Comparator for sorting a list.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.data.ComponentData
import com.elberex.core.data.OrderComponent

/**
 * T is unchecked, and any element that is not ComponentData throws ClassCastException.
 */
class DiscoverPagerPresenterSortModifierSpecialInlinedSortedByDescendingClosure1x4<T> : Comparator<T> {
    // Arguments are compared in reverse order to sort descending by order.
    override fun compare(first: T, second: T): Int {
        // compareValues ranks null below any value, so items without an OrderComponent sort last;
        // order 1 versus 4 gives compareValues(4, 1) > 0, placing 4 first.
        return compareValues(
                (second as ComponentData).data[OrderComponent::class.java].let {
                    (it as? OrderComponent)?.order
                },
                (first as ComponentData).data[OrderComponent::class.java].let {
                    (it as? OrderComponent)?.order
                }
        )
    }

}
