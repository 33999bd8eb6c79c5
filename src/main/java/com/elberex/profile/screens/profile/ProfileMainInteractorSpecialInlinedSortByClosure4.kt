/*
 * Orders ComponentData by the order in its OrderComponent, ascending. Entries without that
 * component give null and come first, and elements of other types throw.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.data.ComponentData
import com.elberex.core.data.OrderComponent
import java.util.Comparator

class ProfileMainInteractorSpecialInlinedSortByClosure4<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int = compareValues(
        ((o1 as ComponentData).data[OrderComponent::class.java] as? OrderComponent)?.order,
        ((o2 as ComponentData).data[OrderComponent::class.java] as? OrderComponent)?.order
    )
}
