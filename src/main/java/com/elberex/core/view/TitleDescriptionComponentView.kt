/*
 * Fills a title, a description and a date from the TitleDescriptionComponent and
 * StringDateComponent entries of a ComponentData. Every constructor calls init, which adds the
 * inflated layout as this view's only child. setComponent then looks up the text views by id on
 * each call.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleDescriptionComponent

class TitleDescriptionComponentView : FrameLayout {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int,
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    private fun init() {
        // With a null root, the inflated layout's own layout_ attributes are not applied, and
        // addView uses FrameLayout's default parameters.
        addView(inflate(context, R.layout.title_description_component_layout, null))
    }

    /**
     * A missing component leaves its views with whatever text and visibility they had before; an
     * empty description or an empty date hides its view.
     */
    fun setComponent(component: ComponentData) {
        (component.data[TitleDescriptionComponent::class.java] as? TitleDescriptionComponent)?.apply {
            findViewById<TextView>(R.id.title).text = title
            findViewById<TextView>(R.id.description).text = description
            // descriptionColor is treated as a color resource id and is resolved against this
            // view's context.
            findViewById<TextView>(R.id.description)
                .setTextColor(ContextCompat.getColor(context, descriptionColor))
            findViewById<TextView>(R.id.description).visibility =
                if (description.isEmpty()) View.GONE else View.VISIBLE
        }

        (component.data[StringDateComponent::class.java] as? StringDateComponent)?.apply {
            findViewById<TextView>(R.id.date).text = date
            findViewById<TextView>(R.id.date).visibility =
                if (date.isEmpty()) View.GONE else View.VISIBLE
        }
    }
}
