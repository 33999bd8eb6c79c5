/*
 * Holds an inflated arrow image and flips it with a half turn. Every constructor inflates the
 * arrow layout into this frame, so the lazily looked-up arrow exists before toggle is called.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.elberex.core.R

class ArrowImageVerticalView : FrameLayout {

    private val arrow by lazy {
        findViewById<AppCompatImageView>(R.id.vertical_arrow)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init()
    }

    /**
     * Any rotation other than exactly 180 degrees, such as 90, goes to 180, and 180 goes back to
     * 0.
     */
    fun toggle() {
        val newRotation = if (arrow.rotation == 180F) 0F else 180F
        arrow.rotation = newRotation
    }

    private fun init() {
        // Because no parent is passed to inflate, the layout attributes on the inflated root are
        // not applied.
        addView(inflate(context, R.layout.arrow_image_component_view, null))
    }
}
