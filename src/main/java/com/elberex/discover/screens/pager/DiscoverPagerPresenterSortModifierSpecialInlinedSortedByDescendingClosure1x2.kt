/*
 * Orders ComponentData items from most to fewest likes, read from their LikeComponent, as a
 * Comparator for sorting a list.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.data.ComponentData
import com.elberex.core.data.LikeComponent

/**
 * T is unchecked, and any element that is not ComponentData throws ClassCastException.
 */
class DiscoverPagerPresenterSortModifierSpecialInlinedSortedByDescendingClosure1x2<T> : Comparator<T> {
    // Arguments are compared in reverse order to sort descending by likes.
    override fun compare(first: T, second: T): Int {
        // compareValues ranks null below any value, so items without a LikeComponent sort last;
        // likes 3 versus 7 gives compareValues(7, 3) > 0, placing 7 first.
        return compareValues(
                (second as ComponentData).data[LikeComponent::class.java].let {
                    (it as? LikeComponent)?.likes
                },
                (first as ComponentData).data[LikeComponent::class.java].let {
                    (it as? LikeComponent)?.likes
                }
        )
    }

}
