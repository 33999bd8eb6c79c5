/*
 * Defines an app event carrying a material id and its new favorite flag.
 */
package com.elberex.info

import com.elberex.core.events.AppEvent

class InfoEvents {
    class InfoFavoriteChanged(val materialId: Int, val isFavorite: Boolean) : AppEvent()
}
