/*
 * Animates the swap of two screen views in a container with one ValueAnimator running from 0 to 1,
 * whose fraction is fed to animationIn and animationOut. Each applyViewChanges call cancels the
 * transition still running and then starts a new one. The new animator attaches views when it
 * starts, updates both views on every frame according to the navigation key, and detaches the
 * removed view when it ends.
 */
package com.elberex.core.container_manager

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.elberex.core.container_manager.animations.ViewAnimation
import com.elberex.router.navigation.NavigationKey
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.container_manager.ContainerManager
import com.elberex.screens.types.base.presenter.Presenter
import java.util.LinkedList

/**
 * @property animationIn - анимация при входе экрана. to - новый экран, ft - текущий
 * @property animationOut - анимация при закрытии экрана. to - новый экран, ft - текущий
 */
class AnimatedContainerManager(
    private val animationIn: ViewAnimation,
    private val animationOut: ViewAnimation
) : ContainerManager {

    /**
     * The transition now running, or null once it has ended; kept so that the next call can cancel
     * it.
     */
    private var valueAnimator: ValueAnimator? = null

    private val stack =
        LinkedList<Animator>()

    override fun applyViewChanges(
        key: NavigationKey,
        container: ViewGroup,
        addScreen: Screen<*, out Presenter<*, *, *, *>, out AndroidView<*>, *, *>?,
        removeScreen: Screen<*, out Presenter<*, *, *, *>, out AndroidView<*>, *, *>?
    ) {
        // Cancelling a running animator fires its onAnimationEnd, which detaches that transition's
        // view and nulls this field before the new animator is stored.
        valueAnimator?.cancel()
        val newScreenValueAnimator = ValueAnimator.ofFloat(0f, 1f)
        newScreenValueAnimator.addUpdateListener { animator ->
            when (key) {
                // Going back plays both animations in reverse: at fraction 0.25 each view gets
                // progress 0.75.
                NavigationKey.Back,
                NavigationKey.BackToMark -> {
                    addScreen?.view?.root?.let {
                        animationOut.update(it, 1f - animator.animatedFraction)
                    }
                    removeScreen?.view?.root?.let {
                        animationIn.update(it, 1f - animator.animatedFraction)
                    }
                }

                NavigationKey.NewRoot,
                NavigationKey.Replace,
                NavigationKey.Forward -> {
                    addScreen?.view?.root?.let {
                        // When the container holds only the new view, it gets progress 1 on every
                        // frame instead of animating in.
                        animationIn.update(
                            it,
                            if (container.childCount > 1)
                                animator.animatedFraction
                            else 1f
                        )
                    }
                    removeScreen?.view?.root?.let {
                        animationOut.update(it, animator.animatedFraction)
                    }
                }

                NavigationKey.ReplaceOnContainer -> {}
            }
        }
        newScreenValueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                when (key) {
                    NavigationKey.Back,
                    NavigationKey.BackToMark -> {
                        // removeScreen's view goes to index 0, at the bottom, and only if it is
                        // detached; addScreen's view is then appended on top.
                        removeScreen?.view?.root?.let { add ->
                            if (add.parent == null) {
                                container.addView(add, 0)
                            }
                        }
                        addScreen?.view?.root?.let { container.addView(it) }
                    }

                    NavigationKey.NewRoot,
                    NavigationKey.Replace,
                    NavigationKey.Forward -> {
                        // For forward moves the order flips: addScreen's view goes to index 0,
                        // under removeScreen's view, which is appended only if detached.
                        addScreen?.view?.root?.let { container.addView(it, 0) }
                        removeScreen?.view?.root?.let { add ->
                            if (add.parent == null) {
                                container.addView(add)
                            }
                        }
                    }

                    NavigationKey.ReplaceOnContainer -> {}
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Runs for every key and for cancelled transitions; requesting insets afterwards
                // makes the container dispatch window insets again.
                removeScreen?.view?.root?.let {
                    container.removeView(it)
                }
                ViewCompat.requestApplyInsets(container)
                valueAnimator = null
            }
        })
        // Stored before start so that the next call can find and cancel it.
        valueAnimator = newScreenValueAnimator
        newScreenValueAnimator.start()
    }
}
