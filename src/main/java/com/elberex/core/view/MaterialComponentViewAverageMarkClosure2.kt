package com.elberex.core.view

import android.widget.TextView
import com.elberex.core.R
import kotlin.jvm.functions.Function0

/**
 * Looks up the view on every call, with no caching.
 */
internal class MaterialComponentViewAverageMarkClosure2(private val view: MaterialComponentView) : Function0<TextView> {

    /**
     * findViewById walks the view tree each time, so repeated calls cost a lookup each.
     */
    override fun invoke(): TextView = view.findViewById(R.id.average_mark)
}
