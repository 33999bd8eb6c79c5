/*
 * Screen transition hooks. By default each one starts the view's ViewPropertyAnimator with no
 * property changes, so the listener still gets start and end callbacks without visible motion.
 * Because view.animate() is shared per view, setListener replaces any earlier listener.
 */
package com.elberex.core.container_manager.animators

import android.animation.Animator
import android.view.View

interface ScreenAnimator {
    fun animateEnter(view: View, listener: Animator.AnimatorListener) {
        view.animate().setListener(listener).start()
    }

    fun animateOut(view: View, listener: Animator.AnimatorListener) {
        view.animate().setListener(listener).start()
    }

    fun animatePopEnter(view: View, listener: Animator.AnimatorListener) {
        view.animate().setListener(listener).start()
    }

    fun animatePopOut(view: View, listener: Animator.AnimatorListener) {
        view.animate().setListener(listener).start()
    }
}
