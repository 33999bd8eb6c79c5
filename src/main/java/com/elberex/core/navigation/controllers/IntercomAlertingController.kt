/*
 * Hides in-app notifications through IntercomActionsProvider when the destination of a navigation
 * is a ContentScreen and shows them for any other screen. handleNavigation works out that
 * destination from the key and always returns Ok, so it never changes the navigation.
 * reapplyToCurrentState applies the same rule to the current node.
 */
package com.elberex.core.navigation.controllers

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.router.navigation.Navigation
import com.elberex.router.navigation.NavigationKey
import com.elberex.router.navigation.NavigationOperator
import com.elberex.router.navigation.NavigationResult
import com.elberex.router.navigation.NavigationState
import com.elberex.screens.Screen

class IntercomAlertingController : NavigationOperator<Screen<*, *, *, *, *>> {

    private val intercomActionsProvider =
        BaseApp.getApplication()
            .assembly.getInstance(IntercomActionsProvider::class.java)


    override fun handleNavigation(
        key: NavigationKey?,
        state: NavigationState<Screen<*, *, *, *, *>>?,
        navigation: Navigation<Screen<*, *, *, *, *>>?
    ): NavigationResult {
        val screen = navigation?.entry?.item
        // For Back the destination is the parent of the current node, or null without a state.
        // Keys other than Back and BackToMark use the incoming entry's screen.
        val checkingScreen: Screen<*, *, *, *, *>? = when (key) {
            NavigationKey.Back -> {
                if (state == null) {
                    null
                } else {
                    state.currentNode?.parent?.data?.item
                }
            }
            NavigationKey.BackToMark -> {
                // If the current node carries its own router, the search starts from that router's
                // current item node instead.
                val router = state?.currentNode?.data?.router
                var node = state?.currentNode
                if (router != null) {
                    node = router.currentItemNode
                }
                // Walk up the stack until reaching the node that carries the target mark
                while (state?.isEmpty(node) != true && navigation?.entry?.mark != node?.data?.mark) {
                    node = node?.parent
                }
                // The walk stops on a node the state treats as empty or whose mark equals the
                // entry's mark, and that node's item is the one checked.
                node?.data?.item
            }
            else -> screen
        }

        // A null destination is not a ContentScreen, so in that case notifications are shown.
        if (checkingScreen is ContentScreen) {
            intercomActionsProvider.hideNotifications()
        } else {
            intercomActionsProvider.showNotifications()
        }
        return NavigationResult.Ok
    }

    override fun reapplyToCurrentState(state: NavigationState<Screen<*, *, *, *, *>>) {
        val screen = state.currentNode.data.item
        if (screen is ContentScreen) {
            intercomActionsProvider.hideNotifications()
        } else {
            intercomActionsProvider.showNotifications()
        }
    }
}
