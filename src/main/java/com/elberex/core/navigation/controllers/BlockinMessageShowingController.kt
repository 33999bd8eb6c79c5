/*
 * Opens a blocking message screen through the listener unless the current screen is a
 * ContentScreen or a deeplink is being processed. handle looks only at the state's current node
 * and ignores the key and navigation. It returns true when it starts the blocking screen and false
 * otherwise. reapplyToCurrentState does nothing.
 */
package com.elberex.core.navigation.controllers

import com.elberex.core.app.BaseApp
import com.elberex.core.navigation.BlockingMessageShowListener
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.core.utils.DeeplinkProcessing
import com.elberex.router.NavigationController
import com.elberex.router.navigation.Navigation
import com.elberex.router.navigation.NavigationKey
import com.elberex.router.navigation.NavigationState
import com.elberex.screens.Screen

class BlockinMessageShowingController(
    val listener: BlockingMessageShowListener
) : NavigationController<Screen<*, *, *, *, *>> {

    private val processing =
        BaseApp.getApplication().assembly.getInstance(DeeplinkProcessing::class.java)

    override fun handle(
        key: NavigationKey?,
        state: NavigationState<Screen<*, *, *, *, *>>?,
        navigation: Navigation<Screen<*, *, *, *, *>>?
    ): Boolean {
        val screen = state?.currentNode?.data?.item
        // A null state or node gives a null screen, which is not a ContentScreen. Such a screen
        // still triggers the listener unless a deeplink is processing.
        if (screen !is ContentScreen && !processing.isDeeplinkProcessing()) {
            listener.startBlockingMessageScreen()
            return true
        } else {
            return false
        }
    }

    override fun reapplyToCurrentState(state: NavigationState<Screen<*, *, *, *, *>>?) {

    }
}
