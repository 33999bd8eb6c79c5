/*
 * A title element that inflates its layout and sets the given text, null included, on the root
 * when that root is a TextView.
 */
package com.elberex.viewdsl.views

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.InflatebleViewDsl

class TitleTextViewDsl(
    val text: String?,
) : InflatebleViewDsl(R.layout.dsl_title) {

    override fun build(parent: ViewGroup): View =
        super.build(parent).also {
            (it as? TextView)?.apply {
                text = this@TitleTextViewDsl.text
            }
        }

}
