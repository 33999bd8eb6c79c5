/*
 * Animates three icons in a repeating wave. Three ValueAnimators each fade one icon from full
 * opacity to 0.6; when one ends it starts the next, and the third restarts the first. start clears
 * any running cycle and launches the first animator. stop cancels all three while a stopping flag
 * is set, then leaves the icons at a graded 0.3, 0.6, 1 resting state. The icon drawable and the
 * container's rotation can be changed at any time.
 */
package com.elberex.core.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.elberex.core.R

class RewindInfinityView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    init {
        // This block must stay above the animator properties. Kotlin runs initializers in
        // declaration order, and their apply blocks look up icons that exist only after inflation.
        LayoutInflater.from(context).inflate(R.layout.rewind_view, this, true)
    }

    var cycleDuration: Long = 750L
        set(value) {
            // One cycle is split evenly across the three animators with integer division, so 750
            // gives 250 each and 1000 gives 333 each.
            val newDuration = value / 3
            firstAnimator.duration = newDuration
            secondAnimator.duration = newDuration
            thirdAnimator.duration = newDuration
            field = value
        }

    // Each animator fades one icon and then starts the next one, forming an endless cycle
    private val firstAnimator: ValueAnimator = ValueAnimator().apply {
        duration = cycleDuration / 3
        setFloatValues(1f, .6f)
        findViewById<ImageView>(R.id.icon_1).alpha = .6f
        findViewById<ImageView>(R.id.icon_2).alpha = .6f
        findViewById<ImageView>(R.id.icon_3).alpha = .6f
        addUpdateListener {
            findViewById<ImageView>(R.id.icon_1).apply {
                alpha = (it.animatedValue as Float).toFloat()
            }
        }
        addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                if (!stopping) secondAnimator.start()
            }
        })
    }

    private val secondAnimator: ValueAnimator = ValueAnimator().apply {
        duration = cycleDuration / 3
        setFloatValues(1f, .6f)
        findViewById<ImageView>(R.id.icon_1).alpha = .6f
        findViewById<ImageView>(R.id.icon_2).alpha = .6f
        findViewById<ImageView>(R.id.icon_3).alpha = .6f
        addUpdateListener {
            findViewById<ImageView>(R.id.icon_2).apply {
                alpha = (it.animatedValue as Float).toFloat()
            }
        }
        addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                if (!stopping) thirdAnimator.start()
            }
        })
    }

    private val thirdAnimator: ValueAnimator = ValueAnimator().apply {
        duration = cycleDuration / 3
        setFloatValues(1f, .6f)
        findViewById<ImageView>(R.id.icon_1).alpha = .6f
        findViewById<ImageView>(R.id.icon_2).alpha = .6f
        findViewById<ImageView>(R.id.icon_3).alpha = .6f
        addUpdateListener {
            findViewById<ImageView>(R.id.icon_3).apply {
                alpha = (it.animatedValue as Float).toFloat()
            }
        }
        addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                if (!stopping) firstAnimator.start()
            }
        })
    }

    private fun reset() {
        findViewById<ImageView>(R.id.icon_1).apply {
            alpha = .3f
        }
        findViewById<ImageView>(R.id.icon_2).apply {
            alpha = .6f
        }
        findViewById<ImageView>(R.id.icon_3).apply {
            alpha = 1f
        }
    }

    private var animateInProcess = false

    private var stopping = false

    fun isAnimateInProcess() = animateInProcess

    fun start() {
        // stop runs first so that a repeated call begins from the reset state and the first icon.
        animateInProcess = true
        stop()
        firstAnimator.start()
    }

    fun stop() {
        // The flag is raised while cancelling because cancel fires onAnimationEnd, which would
        // otherwise start the next animator and keep the loop going.
        stopping = true
        firstAnimator.cancel()
        secondAnimator.cancel()
        thirdAnimator.cancel()
        stopping = false
        reset()
    }

    fun setForward(isForward: Boolean) {
        findViewById<LinearLayout>(R.id.triangle_container).apply {
            // false turns the whole triangle container 180 degrees; true restores it to 0.
            rotation = if (isForward) 0f else 180f
        }
    }

    var icon: Int = R.drawable.ic_play_triangle
        set(value) {
            // Only positive ids are applied to the icons; zero or negative values are still stored
            // but leave the images unchanged.
            if (value > 0) {
                findViewById<ImageView>(R.id.icon_1).setImageResource(value)
                findViewById<ImageView>(R.id.icon_2).setImageResource(value)
                findViewById<ImageView>(R.id.icon_3).setImageResource(value)
            }
            field = value
        }
}
