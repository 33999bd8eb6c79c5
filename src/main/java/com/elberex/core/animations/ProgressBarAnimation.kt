/*
 * Animates a ProgressBar's progress linearly between two values while an Android Animation runs.
 */
package com.elberex.core.animations

import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ProgressBar

class ProgressBarAnimation(
    val progressBar: ProgressBar,
    val from: Float,
    val to: Float
) : Animation() {
    override fun applyTransformation(
        interpolatedTime: Float,
        t: Transformation?
    ) {
        super.applyTransformation(interpolatedTime, t)
        // From 20 to 60 at interpolated time 0.5 gives 40, and toInt drops any fraction.
        progressBar.progress = (from + (to - from) * interpolatedTime).toInt()
    }
}
