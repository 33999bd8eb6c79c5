/*
 * Keeps its height in proportion to its width. The two ratio values come from XML attributes and
 * fall back to 16 by 9. Each measure pass builds a new height spec from the width and passes both
 * specs to FrameLayout. Only constructors that receive an AttributeSet read the attributes.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.elberex.core.R

class RatioFrameLayout : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(context, attrs)
    }

    /**
     * Read with getDimension, so values written in dp or sp are converted to pixels; only the
     * proportion between the two matters.
     */
    private var ratioX = 16f
    private var ratioY = 9f

    fun init(context: Context, attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout).apply {
            try {
                ratioX =
                    getDimension(R.styleable.RatioFrameLayout_rfl_ratio_x, ratioX)
                ratioY =
                    getDimension(R.styleable.RatioFrameLayout_rfl_ratio_y, ratioY)
            } finally {
                recycle()
            }
        }
    }

    // Height is derived from the measured width using the ratioY / ratioX proportion
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: a width of 1080 gives 1080 * 9 / 16 = 607.5, truncated to 607. The width's mode
        // is reused, so an EXACTLY width also yields an EXACTLY height.
        val size = MeasureSpec.getSize(widthMeasureSpec)
        val mode = MeasureSpec.getMode(widthMeasureSpec)
        super.onMeasure(
            widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                ((size * ratioY) / ratioX).toInt(), mode
            )
        )
    }

}
