/*
 * Inflates the dsl_description layout and fills in the text during build. When attributes are
 * applied, it sets a positive maxLines on the resulting StatusTextView.
 */
package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.viewdsl.layouts.InflatebleViewDsl

class StatusTextViewDsl(var text: String?, val maxLines: Int) : InflatebleViewDsl(R.layout.dsl_description) {

    override fun build(parent: ViewGroup): View = super.build(parent).apply {
        (this as? TextView)?.apply {
            setText(this@StatusTextViewDsl.text)
        }
    }

    override fun applyAttrs(view: View, parent: ViewGroup) {
        super.applyAttrs(view, parent)
        // Zero or a negative value keeps the layout's own maxLines; the hard cast throws if the
        // layout root is not a StatusTextView.
        if(maxLines > 0) (view as StatusTextView).apply {
            this.maxLines = this@StatusTextViewDsl.maxLines
        }
    }
}
