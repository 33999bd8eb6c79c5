/*
 * Orders ComponentData items from most to fewest views, read from their ViewsComponent, as a
 * Comparator for sorting a list.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ViewsComponent

/**
 * T is unchecked, and any element that is not ComponentData throws ClassCastException.
 */
class DiscoverPagerPresenterSortModifierSpecialInlinedSortedByDescendingClosure1x3<T> : Comparator<T> {
    // Arguments are compared in reverse order to sort descending by views.
    override fun compare(first: T, second: T): Int {
        // compareValues ranks null below any value, so items without a ViewsComponent sort last;
        // views 2 versus 10 gives compareValues(10, 2) > 0, placing 10 first.
        return compareValues(
                (second as ComponentData).data[ViewsComponent::class.java].let {
                    (it as? ViewsComponent)?.views
                },
                (first as ComponentData).data[ViewsComponent::class.java].let {
                    (it as? ViewsComponent)?.views
                }
        )
    }

}
