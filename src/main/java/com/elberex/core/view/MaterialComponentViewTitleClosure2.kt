package com.elberex.core.view

import android.widget.TextView
import com.elberex.core.R

/**
 * Resolves the title view on each call.
 */
internal class MaterialComponentViewTitleClosure2(private val view: MaterialComponentView) : () -> TextView {

    override fun invoke(): TextView = view.findViewById(R.id.title)
}
