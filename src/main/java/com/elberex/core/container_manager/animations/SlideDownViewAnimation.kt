/*
 * Slides a view down by up to its full height as delta goes from 0 to 1, quickly at first and
 * slowing near the end.
 */
package com.elberex.core.container_manager.animations

import android.view.View
import android.view.animation.DecelerateInterpolator

class SlideDownViewAnimation : ViewAnimation {
    private val interpolator = DecelerateInterpolator()
    override fun update(view: View, delta: Float) {
        view.translationY = view.height * interpolator.getInterpolation(delta)
    }
}
