/*
 * Turns app-wide events into a favorite callback: onEvent passes only InfoFavoriteChanged events
 * on, as a material id and flag, to the subclass's onFavoriteChanged.
 */
package com.elberex.info.screens

import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.info.InfoEvents

abstract class FavoriteListener : AppEventListener {

    override fun onEvent(event: AppEvent) {
        // Any other event type falls through and is ignored.
        when (event) {
            is InfoEvents.InfoFavoriteChanged -> {
                onFavoriteChanged(
                    materialId = event.materialId,
                    isFavorite = event.isFavorite
                )
            }
        }
    }

    abstract fun onFavoriteChanged(materialId: Int, isFavorite: Boolean)
}
