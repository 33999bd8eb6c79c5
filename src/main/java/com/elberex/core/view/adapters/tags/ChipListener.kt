/*
 * Callbacks that tag chips send to their presenter; clearing a filter is optional.
 */
package com.elberex.core.view.adapters.tags

import com.elberex.core.data.ComponentData

interface ChipListener {
    fun onClearFilterClick() {
        // do nothing by default
    }

    fun onTagClick(tagData: ComponentData)
}
