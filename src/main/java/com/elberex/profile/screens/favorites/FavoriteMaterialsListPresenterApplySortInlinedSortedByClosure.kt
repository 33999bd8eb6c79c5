/*
 * Orders ComponentData items ascending by the title of their TitleComponent, for use as a sort
 * comparator.
 */
package com.elberex.profile.screens.favorites

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent

class FavoriteMaterialsListPresenterApplySortInlinedSortedByClosure<T> : Comparator<T> {
    /**
     * An item with no TitleComponent compares as null, and compareValues puts null before any
     * title.
     */
    override fun compare(o1: T, o2: T): Int = compareValues(
        (o1 as ComponentData).data[TitleComponent::class.java]?.let { (it as? TitleComponent)?.title },
        (o2 as ComponentData).data[TitleComponent::class.java]?.let { (it as? TitleComponent)?.title }
    )
}
