/*
 * Hides or reshows the view container of the Elberex module involved in a navigation step. Leaving
 * a module forward hides its container, and Back reshows the parent's container. Nodes that are
 * not an ElberexModule are skipped.
 */
package com.elberex.core.module.operators

import android.view.View
import com.elberex.core.module.ElberexModule
import com.elberex.modules.Module
import com.elberex.router.navigation.Navigation
import com.elberex.router.navigation.NavigationKey
import com.elberex.router.navigation.NavigationOperator
import com.elberex.router.navigation.NavigationResult
import com.elberex.router.navigation.NavigationState

class ModuleContainerVisibilityNavigationOperator: NavigationOperator<Module> {
    override fun handleNavigation(
        key: NavigationKey,
        state: NavigationState<Module>,
        navigation: Navigation<Module>,
    ): NavigationResult {
        // скрываем (если screen не транспарентный)/показываем moduleViewContainer при исполнении Navigation
        when (key) {
            // On Back, the parent node's module container is made visible, reversing a hide done
            // when navigation moved on from it.
            NavigationKey.Back -> {
                (state.currentNode?.parent?.data?.item as? ElberexModule<*, *>)?.moduleViewContainer?.visibility = View.VISIBLE
            }

            NavigationKey.NewRoot,
            NavigationKey.Replace,
            NavigationKey.Forward,
            NavigationKey.BackToMark
            -> {
                val moduleViewContainer =
                    (state.currentNode?.data?.item as? ElberexModule<*, *>)?.moduleViewContainer
                // This is the view of the incoming module router's current screen, and it decides
                // whether the outgoing container stays visible underneath.
                val nextNavigationScreen =
                    (navigation.entry?.item as? ElberexModule<*, *>)?.router?.currentScreen?.getView()
                if (moduleViewContainer != null) {
                    // A null screen counts as not transparent, so the container is hidden unless
                    // the next screen is explicitly transparent.
                    if (nextNavigationScreen?.isTransparent != true) {
                        moduleViewContainer.visibility = View.GONE
                    }
                }
            }
            else -> {}
        }
        // The result is always Ok. The operator only changes visibility and never blocks
        // navigation.
        return NavigationResult.Ok
    }

    override fun reapplyToCurrentState(state: NavigationState<Module>) {}
}
