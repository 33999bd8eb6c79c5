/*
 * A title text element inflated from its own layout. It sets the given text after inflation and
 * applies an optional line cap during the attribute step.
 */
package com.elberex.viewdsl.views

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.InflatebleViewDsl

class TitleHighViewDsl(
    val text: String?,
    var maxLines: Int = -1
) : InflatebleViewDsl(R.layout.dsl_title_text_high) {

    override fun applyAttrs(view: View, parent: ViewGroup) {
        super.applyAttrs(view, parent)
        // Only positive counts are applied. The default of -1 keeps the layout's setting.
        if (maxLines > 0) {
            (view as TextView).maxLines = maxLines
        }
    }

    override fun build(parent: ViewGroup): View =
        super.build(parent).also {
            (it as? TextView)?.apply {
                text = this@TitleHighViewDsl.text
            }
        }

}
