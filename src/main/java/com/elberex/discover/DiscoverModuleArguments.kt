/*
 * Carries the arguments that open the discover module: an id, an optional action and whether to
 * skip the home screen.
 */
package com.elberex.discover

import com.elberex.modules.ModuleArguments

class DiscoverModuleArguments(
    val id: Int = 0,
    val action: String? = null,
    val skipHomeScreen: Boolean = false
) : ModuleArguments {

    companion object {
        const val ACTION_VIDEO_ID = "id"
    }
}
