/*
 * Keeps the action bar title and menu, the back icon, the toolbar shadow and the drawer lock in
 * step with the screen a navigation shows. handle picks that screen and passes it to applyToolbar,
 * which updates title and menu, then the icon, then the shadow, then the drawer.
 * reapplyToCurrentState applies the same steps to the current node. handle always returns false
 * after updating. The two toolbar services are fetched lazily from the application assembly.
 */
package com.elberex.core.navigation.controllers

import android.view.View
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.navigation.menu.IsNewMenuProvider
import com.elberex.core.view.ToolbarControllerWithDrawable
import com.elberex.router.NavigationController
import com.elberex.router.navigation.Navigation
import com.elberex.router.navigation.NavigationKey
import com.elberex.router.navigation.NavigationState
import com.elberex.screens.Screen
import com.elberex.screens.android.app.activity.BaseModuleActivity
import com.elberex.screens.android.app.activity.ContainerActivity
import com.elberex.screens.android.view.ToolbarController

class ActionBarNavigationController(
    private val activity: BaseModuleActivity
) : NavigationController<Screen<*, *, *, *, *>> {

    private val isNewMenuProvider: IsNewMenuProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(IsNewMenuProvider::class.java)
    }

    private val toolbarController: ToolbarController by lazy {
        BaseApp.getApplication()
            .assembly
            .getInstance(ToolbarController::class.java)
    }

    /**
     * These views are looked up when the controller is built, so the activity layout must already
     * be set by then.
     */
    private val toolbarShadow = activity.findViewById<View>(R.id.toolbar_shadow)
    private val toolbar = activity.findViewById<View>(R.id.toolbar)

    override fun handle(
        key: NavigationKey,
        state: NavigationState<Screen<*, *, *, *, *>>,
        navigation: Navigation<Screen<*, *, *, *, *>>
    ): Boolean {
        // Forward, NewRoot, Replace and BackToMark use the incoming entry's screen. Back and
        // ReplaceOnContainer use the state's current node. A null result skips every toolbar
        // update.
        val screen = when (key) {
            NavigationKey.Forward,
            NavigationKey.NewRoot,
            NavigationKey.Replace,
            NavigationKey.BackToMark -> {
                navigation.entry?.item
            }
            NavigationKey.ReplaceOnContainer,
            NavigationKey.Back -> {
                state.currentNode?.data?.item
            }
        }

        screen?.run(::applyToolbar)

        return false
    }

    override fun reapplyToCurrentState(state: NavigationState<Screen<*, *, *, *, *>>) {
        val screen = state.currentNode?.data?.item
        screen?.run(::applyToolbar)
    }

    private fun updateToolbarIcon(screen: Screen<*, *, *, *, *>) {
        // On the last screen the back icon becomes the menu icon, marked when any menu item is
        // new. This happens only if the controller is a ToolbarControllerWithDrawable. A deeper
        // screen whose view is transparent or null keeps its current icon.
        if (activity.isLastScreen()) {
            (toolbarController as? ToolbarControllerWithDrawable)
                ?.setBackIconToMenu(isNewMenuProvider.existAnyIsNew())
        } else if (screen.getView()?.isTransparent() == false) {
            toolbarController.setBackIconToBackArrow()
        }
    }

    private fun applyToolbar(screen: Screen<*, *, *, *, *>) {
        if (screen.getView()?.isTransparent() != true) {
            handleMenuAndTitle(screen)
        }
        updateToolbarIcon(screen)
        updateShadow(screen)
        updateAccessDrawer()
    }

    private fun handleMenuAndTitle(target: Screen<*, *, *, *, *>) {
        val view = target.getView()

        // invalidateOptionsMenu comes last, so the rebuilt options menu uses the menu resource and
        // controller set just before it.
        view.setActionBar(activity.supportActionBar)

        activity.setMenuResourceId(view.menuResourceId)
        activity.setMenuController(view)
        activity.updateActionBarTitle()
        activity.invalidateOptionsMenu()
    }

    private fun updateShadow(target: Screen<*, *, *, *, *>) {
        // If the screen's own layout has a view with the shadow's id, the activity shadow is
        // hidden. Otherwise the shadow follows the toolbar's visibility, so a GONE toolbar gives a
        // GONE shadow.
        target.getView().root.findViewById<View?>(toolbarShadow.id)?.let {
            toolbarShadow?.visibility = View.GONE
        } ?: run {
            toolbarShadow?.visibility = toolbar.visibility
        }
    }

    private fun updateAccessDrawer() {
        // The drawer is unlocked only on the last screen and locked on every deeper one.
        if (activity !is ContainerActivity) return
        if (activity.isLastScreen()) {
            activity.unlockDrawer()
        } else {
            activity.lockDrawer()
        }
    }
}
