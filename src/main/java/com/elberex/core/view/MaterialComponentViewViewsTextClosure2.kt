/*
 * Zero-argument function object that returns the views-count text of the wrapped
 * MaterialComponentView.
 */
package com.elberex.core.view

import android.widget.TextView
import com.elberex.core.R

/**
 * Resolves views_text on each call.
 */
internal class MaterialComponentViewViewsTextClosure2(private val view: MaterialComponentView) : () -> TextView {

    override fun invoke(): TextView = view.findViewById(R.id.views_text)
}
