package com.elberex.core.screens.material_list

import com.elberex.core.data.ComponentData

/**
 * Receives the ComponentData of a material row when that row is clicked.
 */
interface MaterialClickListener {
    fun onClick(item: ComponentData)
}
