/*
 * Declares how to apply list-to-list transformations to component data and how to clear them.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.data.ComponentData

interface ComponentDataFilter {

    fun applyFilter(vararg filter: (List<ComponentData>) -> List<ComponentData>)

    fun clearFilter()
}
