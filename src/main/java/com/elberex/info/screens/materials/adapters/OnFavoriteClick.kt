/*
 * Callback reporting a favorite tap with the row's item and position.
 */
package com.elberex.info.screens.materials.adapters

import com.elberex.core.data.ComponentData

interface OnFavoriteClick {
    fun onFavoriteClick(data: ComponentData, position: Int)
}
