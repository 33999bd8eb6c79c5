/*
 * Carries the arguments used when the learn module is opened: an id, a flag for skipping the home
 * screen, and an optional action string. The action is meant to match one of the companion
 * constants.
 */
package com.elberex.learn

import com.elberex.modules.ModuleArguments

/**
 * Class with module arguments.
 */
class LearnModuleArguments(
    val id: Int = 0,
    val isSkipHomeScreen: Boolean = false,
    val action: String? = null
) : ModuleArguments {

    /**
     * The action names are compared as plain strings. Note that ACTION_DETAILS is "id".
     */
    companion object {
        /**
         * Module action.
         */
        const val ACTION_CATEGORY = "category"

        /**
         * Module action.
         */
        const val ACTION_DETAILS = "id"

        /**
         * Module action.
         */
        const val ACTION_FINAL_TEST = "final-test"

        /**
         * Module action.
         */
        const val ACTION_MAIN = "main"
    }
}
