package com.elberex.core.view

import android.widget.TextView
import com.elberex.core.R
import kotlin.jvm.functions.Function0

/**
 * Resolves the info text view on each call.
 */
internal class MaterialComponentViewInfoClosure2(private val view: MaterialComponentView) : Function0<TextView> {

    override fun invoke(): TextView = view.findViewById(R.id.info)
}
