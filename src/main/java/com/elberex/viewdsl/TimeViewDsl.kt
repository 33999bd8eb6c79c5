/*
 * Inflates dsl_time and, if its root is a TextView, shows the given string; a null string is
 * passed straight to the view's text.
 */
package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.viewdsl.layouts.InflatebleViewDsl

class TimeViewDsl(private val textString: String?) : InflatebleViewDsl(R.layout.dsl_time) {

    override fun build(parent: ViewGroup): View = super.build(parent).apply {
        (this as? TextView)?.apply {
            text = textString
        }
    }
}
