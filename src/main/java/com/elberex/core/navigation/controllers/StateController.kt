/*
 * Contract for reacting to a navigation key given the current and transition screens, with no
 * result.
 */
package com.elberex.core.navigation.controllers

import com.elberex.router.navigation.NavigationKey
import com.elberex.screens.Screen

interface StateController {
    fun handle(
        key: NavigationKey?,
        currentScreen: Screen<*, *, *, *, *>?,
        transitionScreen: Screen<*, *, *, *, *>?
    )
}
