/*
 * Orders ComponentData items descending by the title of their TitleComponent, using the same title
 * lookup as the ascending comparator.
 */
package com.elberex.profile.screens.favorites

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent

class FavoriteMaterialsListPresenterApplySortInlinedSortedByDescendingClosure<T> : Comparator<T> {
    /**
     * Passing o2 before o1 reverses the order, so items without a title, compared as null, come
     * last.
     */
    override fun compare(o1: T, o2: T): Int = compareValues(
        (o2 as ComponentData).data[TitleComponent::class.java]?.let { (it as? TitleComponent)?.title },
        (o1 as ComponentData).data[TitleComponent::class.java]?.let { (it as? TitleComponent)?.title }
    )
}
