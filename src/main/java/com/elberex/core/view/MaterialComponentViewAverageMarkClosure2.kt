package com.elberex.core.view

import android.widget.TextView
import com.elberex.core.R

/**
 * Looks up the view on every call, with no caching.
 */
internal class MaterialComponentViewAverageMarkClosure2(private val view: MaterialComponentView) : () -> TextView {

    /**
     * findViewById walks the view tree each time, so repeated calls cost a lookup each.
     */
    override fun invoke(): TextView = view.findViewById(R.id.average_mark)
}
