/*
 * A linear layout whose measured width is capped by an optional maxWidth attribute. The cap is
 * read during construction and applied in each measure pass, by measuring again with an exact
 * width when the first pass comes out too wide.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.elberex.core.R

class BoundedLinearLayout : LinearLayout {

    /**
     * Int.MAX_VALUE means no cap. It stays that way when no attributes are given or the attribute
     * is unset.
     */
    private var maxWidth = Int.MAX_VALUE

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        prepare(attrs)
    }

    fun prepare(attrs: AttributeSet?) {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BoundedLinearLayout)
            maxWidth = typedArray.getDimensionPixelSize(
                R.styleable.BoundedLinearLayout_maxWidth,
                Int.MAX_VALUE
            )
            typedArray.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The layout is measured first, so the cap applies to the width of this very pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // With maxWidth 600px and a first pass of 800px, the children are measured again against
        // an exact 600px width.
        if (measuredWidth > maxWidth) {
            setMeasuredDimension(maxWidth, measuredHeight)
            val measureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY)
            super.onMeasure(measureSpec, heightMeasureSpec)
        }
    }
}
