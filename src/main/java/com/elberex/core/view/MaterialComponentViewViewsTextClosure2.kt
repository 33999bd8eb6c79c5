package com.elberex.core.view

import android.widget.TextView
import com.elberex.core.R
import kotlin.jvm.functions.Function0

/**
 * Resolves views_text on each call.
 */
internal class MaterialComponentViewViewsTextClosure2(private val view: MaterialComponentView) : Function0<TextView> {

    override fun invoke(): TextView = view.findViewById(R.id.views_text)
}
