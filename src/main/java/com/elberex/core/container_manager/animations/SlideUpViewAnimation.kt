/*
 * Raises a view from one full height below to rest as delta goes 0 to 1, slowing near the end: at
 * delta 0, translationY equals the height.
 */
package com.elberex.core.container_manager.animations

import android.view.View
import android.view.animation.DecelerateInterpolator

class SlideUpViewAnimation : ViewAnimation {
    private val interpolator = DecelerateInterpolator()
    override fun update(view: View, delta: Float) {
        view.translationY = view.height * interpolator.getInterpolation(1 - delta)
        // A zero-height view is made invisible; any other height shows it on every update.
        if (view.height == 0) {
            view.visibility = View.INVISIBLE
        } else {
            view.visibility = View.VISIBLE
        }
    }
}
