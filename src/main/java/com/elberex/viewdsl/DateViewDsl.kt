/*
 * Inflates the date layout and, when the root view is a TextView, shows the given string; a null
 * string shows empty text.
 */
package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elberex.viewdsl.layouts.InflatebleViewDsl

class DateViewDsl(private val textString: String?) :
    InflatebleViewDsl(R.layout.dsl_date) {

    override fun build(parent: ViewGroup): View {
        return super.build(parent).apply {
            (this as? TextView)?.text = textString
        }
    }
}
