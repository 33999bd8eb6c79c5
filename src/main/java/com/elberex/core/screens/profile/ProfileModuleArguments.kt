/*
 * Module arguments naming the profile tab to open, an optional deeper section, and whether to skip
 * the home screen.
 */
package com.elberex.core.screens.profile

import com.elberex.modules.ModuleArguments

class ProfileModuleArguments @JvmOverloads constructor(
    val profileTab: ProfileTab,
    val deepPart: DeepPart? = null,
    val isSkipHomeScreen: Boolean = false,
) : ModuleArguments {

    enum class ProfileTab(val value: Int) {
        PROGRESS(0),
        DATA(1);

        companion object {
            /**
             * Turns a stored number back into a tab. Unknown numbers, such as 5, fall back to
             * PROGRESS.
             */
            fun valueIntOf(value: Int) = values().firstOrNull { it.value == value } ?: PROGRESS
        }
    }

    enum class DeepPart {
        FAVORITES
    }

    companion object {
        const val MODULE_KEY_PROFILE = "MODULE_KEY_PROFILE"
        const val MODULE_KEY_MY_TEAM = "MODULE_KEY_MY_TEAM"
    }
}
