/*
 * Slides the hide-description button into view once the section has been laid out, after first
 * writing both buttons' window positions into the arrays held by the collapse listener. The slide
 * only runs when the show button's window y coordinate is greater than the root view's height.
 * When it does not run, the section's animation flag ends up false.
 */
package com.elberex.learn.screens.sections

import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation

class CollapseAnimationRunnable(private val listener: SectionAndroidViewBindViewCollapseListenerClosure) : Runnable {
    override fun run() {
        // getLocationInWindow writes x into index 0 and y into index 1, so each array must hold at
        // least two ints.
        listener.showDescription.getLocationInWindow(listener.showButtonPosition)
        listener.hideDescription.getLocationInWindow(listener.hideButtonPosition)

        // This overwrites the true flag that the click handler set before posting. For example, y
        // 1200 against a root height of 1000 starts the slide, while y 800 leaves the flag false
        // and nothing moves.
        listener.sectionView.inAnimation = listener.showButtonPosition[1] > listener.sectionView.root.height
        if (listener.sectionView.inAnimation) {
            listener.hideDescription.visibility = View.VISIBLE
            // The button starts offset downward by the show button's height and moves back to 0
            // over 500 ms, slowing as it ends.
            listener.hideDescription
                    .startAnimation(TranslateAnimation(0f,
                            0f,
                            listener.showDescription.height.toFloat(),
                            0f).apply {
                        duration = 500
                        interpolator = DecelerateInterpolator(1.7f)
                        setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationRepeat(animation: Animation?) {}

                            // Clearing the flag here ends the animating state once the slide
                            // finishes.
                            override fun onAnimationEnd(animation: Animation?) {
                                listener.sectionView.inAnimation = false
                            }

                            override fun onAnimationStart(animation: Animation?) {}
                        })
                    })
        }
    }
}
