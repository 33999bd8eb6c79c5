/*
 * A text element inflated from a layout, which defaults to the plain text layout. After inflation
 * it sets the text, an optional text appearance and an optional line cap. The properties are
 * mutable, so a configuration block can change them before the element is built.
 */
package com.elberex.viewdsl.views

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.core.widget.TextViewCompat

import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.InflatebleViewDsl

open class TextViewDsl(
    var text: String?,
    var maxLines: Int = -1,
    @StyleRes
    var style: Int = 0,
    @LayoutRes
    layoutId: Int = R.layout.dsl_text
) : InflatebleViewDsl(layoutId) {

    override fun applyAttrs(view: View, parent: ViewGroup) {
        super.applyAttrs(view, parent)
        // With the default of -1, or with zero, the layout's own max lines stay in place. A value
        // of 2, for example, caps the text at two lines.
        if (maxLines > 0) {
            (view as TextView).maxLines = maxLines
        }
    }

    override fun build(parent: ViewGroup): View =
        super.build(parent).also {
            (it as? TextView)?.apply {
                text = this@TextViewDsl.text
                // A style of 0 means no style, so the layout's own appearance is kept.
                if (style != 0) {
                    TextViewCompat.setTextAppearance(this, style)
                }
            }
        }
}
