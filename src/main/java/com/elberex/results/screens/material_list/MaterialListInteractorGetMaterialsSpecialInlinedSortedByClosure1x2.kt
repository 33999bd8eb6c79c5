/*
 * Compares two ComponentData entries by their OrderComponent order, for ascending sorts.
 */
package com.elberex.results.screens.material_list

import com.elberex.core.data.ComponentData
import com.elberex.core.data.OrderComponent

// Orders component data by the value of their OrderComponent.
class MaterialListInteractorGetMaterialsSpecialInlinedSortedByClosure1x2<T> : Comparator<T> {
    /**
     * Any element that is not ComponentData throws ClassCastException; orders 2 and 5 give a
     * negative result.
     */
    override fun compare(a: T, b: T): Int {
        return compareValues(((a as ComponentData).data[OrderComponent::class.java] as? OrderComponent)?.order,
            ((b as ComponentData).data[OrderComponent::class.java] as? OrderComponent)?.order)
    }
}
