/*
 * Runs a screen transition by handing each view's root to a ScreenAnimator, which is the screen's
 * view itself when it implements ScreenAnimator and the default one otherwise. Each call builds
 * one listener and passes it to both animations. Its start callback attaches the views in the
 * order the key needs, and its end callback detaches the removed view and makes the added one
 * visible. No state is kept between calls.
 */
package com.elberex.core.container_manager

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup
import com.elberex.core.container_manager.animators.ScreenAnimator
import com.elberex.router.navigation.NavigationKey
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.container_manager.ContainerManager
import com.elberex.screens.types.base.presenter.Presenter

class ScreenAnimatorContainerManager(
    private val defaultAnimator: ScreenAnimator
) : ContainerManager {

    override fun applyViewChanges(
        key: NavigationKey,
        container: ViewGroup,
        addScreen: Screen<*, out Presenter<*, *, *, *>, out AndroidView<*>, *, *>?,
        removeScreen: Screen<*, out Presenter<*, *, *, *>, out AndroidView<*>, *, *>?
    ) {
        // Both animations share this adapter, so its callbacks may run once for each; the parent
        // checks keep a second start from adding a view twice.
        val adapter = object : AnimatorListenerAdapter() {

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                when (key) {
                    NavigationKey.Back,
                    NavigationKey.BackToMark -> {
                        // For back moves removeScreen's view goes to index 0 and addScreen's view
                        // goes on top.
                        removeScreen?.view?.root?.let { removedScreenView ->
                            if (removedScreenView.parent == null) {
                                container.addView(removedScreenView, 0)
                            }
                        }
                        addScreen?.view?.root?.let { addedScreenView ->
                            if (addedScreenView.parent == null) {
                                container.addView(addedScreenView)
                            }
                        }
                    }

                    NavigationKey.NewRoot,
                    NavigationKey.Replace,
                    NavigationKey.Forward -> {
                        // For forward moves the order flips, with addScreen's view at index 0 and
                        // removeScreen's view above it.
                        addScreen?.view?.root?.let { addedScreenView ->
                            if (addedScreenView.parent == null) {
                                container.addView(addedScreenView, 0)
                            }
                        }
                        removeScreen?.view?.root?.let { removedScreenView ->
                            if (removedScreenView.parent == null) {
                                container.addView(removedScreenView)
                            }
                        }
                    }

                    NavigationKey.ReplaceOnContainer -> {}
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Forces the added view VISIBLE whatever visibility the animator left on it.
                removeScreen?.view?.root?.let {
                    container.removeView(it)
                }
                addScreen?.view?.root?.visibility = View.VISIBLE
            }
        }
        // The animator is taken from the AndroidView object, not its root. ReplaceOnContainer
        // starts nothing, so the adapter is never called.
        when (key) {
            NavigationKey.Back,
            NavigationKey.BackToMark -> {
                removeScreen?.view?.let { view ->
                    (view as? ScreenAnimator ?: defaultAnimator).animatePopOut(view.root, adapter)
                }
                addScreen?.view?.let { view ->
                    (view as? ScreenAnimator ?: defaultAnimator).animatePopEnter(view.root, adapter)
                }
            }

            NavigationKey.NewRoot,
            NavigationKey.Replace,
            NavigationKey.Forward -> {
                addScreen?.view?.let { view ->
                    (view as? ScreenAnimator ?: defaultAnimator).animateEnter(view.root, adapter)
                }
                removeScreen?.view?.let { view ->
                    (view as? ScreenAnimator ?: defaultAnimator).animateOut(view.root, adapter)
                }
            }

            NavigationKey.ReplaceOnContainer -> {}
        }
    }
}
