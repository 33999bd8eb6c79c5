/*
 * Progress spinner whose tint comes from the cpv_color attribute. The constructors that take
 * attributes call applyAttrs, and a wrapper view can call it with its own attribute set and
 * default style.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import com.elberex.commonresources.R

/**
 * Indeterminate circular spinner; its colour comes from cpv_color, read from the attributes of the
 * view itself or of the wrapper that hands its own attributes on through applyAttrs.
 */
class ElberexCircularProgressView : ProgressBar {

    /**
     * Built from code with no attributes, the spinner keeps the theme's indeterminate tint.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttrs(attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyAttrs(attrs, defStyleAttr, 0)
    }

    fun applyAttrs(attributeSet: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val typedArray = context.obtainStyledAttributes(
            attributeSet, R.styleable.ElberexCircularProgressView, defStyleAttr, defStyleRes
        )
        try {
            // A missing attribute yields null, which leaves the current tint as it is.
            typedArray.getColorStateList(R.styleable.ElberexCircularProgressView_cpv_color)?.let {
                indeterminateTintList = it
            }
        } finally {
            typedArray.recycle()
        }
    }
}
