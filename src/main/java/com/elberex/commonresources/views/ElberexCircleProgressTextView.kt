/*
 * Shows a circular progress view beside a text view that reads the progress as a percentage, both
 * inflated from one layout in the four-argument constructor. Style attributes go only to the
 * progress view. The text is hidden for values of zero or below. Otherwise it is either set at
 * once or counted up or down by a shared ValueAnimator whose update listener rewrites the text on
 * each frame.
 */
package com.elberex.commonresources.views

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.commonresources.R

class ElberexCircleProgressTextView : LinearLayout {

    private var textView: TextView? = null
    private var progress: ElberexCircularProgressView? = null
    private val textViewAnimator: ValueAnimator = ValueAnimator.ofInt(0).apply {
        addUpdateListener {
            setProgressString(it.animatedValue as Int)
        }
    }

    constructor(context: Context) : this(context, null)
    /**
     * Falls back to the circleProgressTextViewStyle theme attribute for default styling.
     */
    constructor(context: Context, attributeSet: AttributeSet?)
            : this(context, attributeSet, R.attr.circleProgressTextViewStyle)

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int
    ) : this(context, attributeSet, defStyleAttr, 0)

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attributeSet, defStyleAttr, defStyleRes) {
        val layout =
            LayoutInflater.from(context).inflate(R.layout.view_elberex_circle_progress_text, this, true)
        textView = layout.findViewById<TextView>(R.id.text)
        progress = layout.findViewById<ElberexCircularProgressView>(R.id.progress)
        applyAttrs(attributeSet, defStyleAttr, defStyleRes)
    }

    fun applyAttrs(attributeSet: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        progress?.applyAttrs(attributeSet, defStyleAttr, defStyleRes)
    }

    fun setProgress(progress: Int) {
        textView?.apply {
            when {
                progress <= 0 -> {
                    visibility = View.GONE
                }
                else -> {
                    setProgressString(progress)
                    visibility = View.VISIBLE
                }
            }
        }
    }

    fun setProgressAnimated(progress: Int) {
        textView?.apply {
            when {
                progress <= 0 -> {
                    visibility = View.GONE
                }
                else -> {
                    // The animation starts from the animator's last value, so an interrupted run
                    // continues from the number it reached: stopping at 25 and then calling with
                    // 40 counts from 25% to 40%. setProgress does not move this value, so the next
                    // animated call starts from the last animated number.
                    val startValue = textViewAnimator.animatedValue as Int
                    textViewAnimator.apply {
                        pause()
                        setIntValues(startValue, progress)
                        start()
                    }
                    visibility = View.VISIBLE
                }
            }
        }
    }

    private fun setProgressString(progress: Int) {
        textView?.text = "$progress%"
    }
}
