/*
 * Carries a clicked favorite's component data and an optional label for what was clicked.
 */
package com.elberex.core.screens.profile.progress.favorites

import com.elberex.core.data.ComponentData

class FavoriteClickArguments(
    val actualData: ComponentData,
    val clickOn: String? = null
)
