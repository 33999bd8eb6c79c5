/*
 * Draws three icons and fades them in turn from full opacity to 0.6, in a sweep. Each animator's
 * end starts the next one. When the third animator ends, the icons settle into a 0.3, 0.6, 1.0
 * gradient. start() cancels and resets everything before launching the first animator. stop()
 * cancels all three animators and returns every icon to 0.6.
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
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.elberex.core.R

class RewindView(
  context: Context,
  attrs: AttributeSet?,
) : ConstraintLayout(context, attrs) {

  init {
    // Kotlin runs init blocks and property initializers in declaration order. This inflate
    // therefore happens before the animator initializers below, so the icon views already exist
    // when they look them up.
    LayoutInflater.from(context).inflate(R.layout.rewind_view, this, true)
  }

  /**
   * The total time for one sweep, split evenly across the three animators with integer division.
   * For example, 750 gives 250 ms each, and 1000 gives 333 ms each, or 999 ms in total.
   */
  var cycleDuration: Long = 750
    set(value) {
      // Assigning the initial 750 does not run this setter. The animators read cycleDuration
      // themselves when they are created, and later assignments push the new share to each one.
      firstAnimator.duration = value / 3
      secondAnimator.duration = value / 3
      thirdAnimator.duration = value / 3
      field = value
    }

  var isAnimateInProcess = false

  // The three animators fade the icons one after another, each starting the next when it ends.
  private val firstAnimator: ValueAnimator = ValueAnimator().apply {
    duration = cycleDuration / 3
    // Fades down to the same 0.6 level that reset() uses as the resting alpha.
    setFloatValues(1f, 0.6f)
    findViewById<ImageView>(R.id.icon_1).alpha = 0.6f
    findViewById<ImageView>(R.id.icon_2).alpha = 0.6f
    findViewById<ImageView>(R.id.icon_3).alpha = 0.6f
    addUpdateListener { animation ->
      findViewById<ImageView>(R.id.icon_1)
        .alpha = animation.animatedValue as Float
    }
    addListener(object : AnimatorListenerAdapter() {
      override fun onAnimationEnd(animation: Animator) {
        secondAnimator.start()
      }
    })
  }

  private val secondAnimator: ValueAnimator = ValueAnimator().apply {
    duration = cycleDuration / 3
    setFloatValues(1f, 0.6f)
    findViewById<ImageView>(R.id.icon_1).alpha = 0.6f
    findViewById<ImageView>(R.id.icon_2).alpha = 0.6f
    findViewById<ImageView>(R.id.icon_3).alpha = 0.6f
    addUpdateListener { animation ->
      findViewById<ImageView>(R.id.icon_2)
        .alpha = animation.animatedValue as Float
    }
    addListener(object : AnimatorListenerAdapter() {
      override fun onAnimationEnd(animation: Animator) {
        thirdAnimator.start()
      }
    })
  }

  private val thirdAnimator: ValueAnimator = ValueAnimator().apply {
    duration = cycleDuration / 3
    setFloatValues(1f, 0.6f)
    findViewById<ImageView>(R.id.icon_1).alpha = 0.6f
    findViewById<ImageView>(R.id.icon_2).alpha = 0.6f
    findViewById<ImageView>(R.id.icon_3).alpha = 0.6f
    addUpdateListener { animation ->
      findViewById<ImageView>(R.id.icon_3)
        .alpha = animation.animatedValue as Float
    }
    addListener(object : AnimatorListenerAdapter() {
      override fun onAnimationEnd(animation: Animator) {
        // The final resting gradient, with the same values that setDefaultState() applies.
        findViewById<ImageView>(R.id.icon_1).alpha = 0.3f
        findViewById<ImageView>(R.id.icon_2).alpha = 0.6f
        findViewById<ImageView>(R.id.icon_3).alpha = 1f
      }
    })
  }

  fun setForward(isForward: Boolean) {
    // Rotating the container by 180 degrees turns every icon to face the opposite way, and false
    // selects that.
    findViewById<LinearLayout>(R.id.triangle_container).rotation = if (isForward) 0f else 180f
  }

  @DrawableRes
  var icon: Int = R.drawable.ic_play_triangle
    set(value) {
      // Ids of zero or below are not applied to the icons, but the property still stores them.
      if (value > 0) {
        findViewById<ImageView>(R.id.icon_1).setImageResource(value)
        findViewById<ImageView>(R.id.icon_2).setImageResource(value)
        findViewById<ImageView>(R.id.icon_3).setImageResource(value)
      }
      field = value
    }

  fun start() {
    isAnimateInProcess = true
    // Cancels any running animator and restores 0.6 on all icons, so each sweep begins from the
    // same state.
    stop()
    firstAnimator.start()
  }

  fun stop() {
    firstAnimator.cancel()
    secondAnimator.cancel()
    thirdAnimator.cancel()
    reset()
  }

  fun reset() {
    findViewById<ImageView>(R.id.icon_1).alpha = 0.6f
    findViewById<ImageView>(R.id.icon_2).alpha = 0.6f
    findViewById<ImageView>(R.id.icon_3).alpha = 0.6f
  }

  fun setDefaultState() {
    findViewById<ImageView>(R.id.icon_1).alpha = 0.3f
    findViewById<ImageView>(R.id.icon_2).alpha = 0.6f
    findViewById<ImageView>(R.id.icon_3).alpha = 1.0f
  }
}
