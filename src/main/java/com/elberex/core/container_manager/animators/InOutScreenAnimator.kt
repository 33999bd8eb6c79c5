/*
 * Runs screen transitions by passing a 0-to-1 ValueAnimator's animated fraction into one of two
 * ViewAnimations. Enter plays animationIn forward and exit plays animationOut forward. Pop
 * transitions use the opposite animation and play it in reverse, so the returning screen undoes
 * its exit and the leaving screen undoes its entrance. The caller's listener is attached before
 * start or reverse, so it receives the start callback.
 */
package com.elberex.core.container_manager.animators

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import com.elberex.core.container_manager.animations.ViewAnimation

open class InOutScreenAnimator(
    private val animationIn: ViewAnimation,
    private val animationOut: ViewAnimation
) : ScreenAnimator {

    override fun animateEnter(view: View, listener: Animator.AnimatorListener) {
        animate { animationIn.update(view, it) }.apply {
            addListener(listener)
            start()
        }
    }

    override fun animateOut(view: View, listener: Animator.AnimatorListener) {
        animate { animationOut.update(view, it) }.apply {
            addListener(listener)
            start()
        }
    }

    override fun animatePopEnter(view: View, listener: Animator.AnimatorListener) {
        animate { animationOut.update(view, it) }.apply {
            addListener(listener)
            reverse()
        }
    }

    override fun animatePopOut(view: View, listener: Animator.AnimatorListener) {
        animate { animationIn.update(view, it) }.apply {
            addListener(listener)
            reverse()
        }
    }

    /**
     * Returns an animator that has not started, with default duration and interpolator. Each
     * caller adds its listener, then chooses start or reverse.
     */
    protected fun animate(update: (Float) -> Unit) = ValueAnimator.ofFloat(0F, 1F).apply {
        addUpdateListener { update(it.animatedFraction) }
    }
}
