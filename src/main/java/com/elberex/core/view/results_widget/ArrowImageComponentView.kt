/*
 * A FrameLayout that inflates the arrow_image_component_view layout and adds it as a child,
 * whichever of its four constructors is used.
 */
package com.elberex.core.view.results_widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.elberex.core.R

class ArrowImageComponentView : FrameLayout {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }


    /**
     * Inflating with a null root returns the layout's top view unattached, so addView attaches it
     * here. Layout params set on that XML root are not applied when inflating this way. Each
     * constructor calls this once after super, so each instance gets one copy.
     */
    private fun init() {
        val view = inflate(context, R.layout.arrow_image_component_view, null)
        addView(view)
    }
}
