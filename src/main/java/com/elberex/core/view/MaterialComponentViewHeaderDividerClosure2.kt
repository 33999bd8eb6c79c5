package com.elberex.core.view

import android.view.View
import com.elberex.core.R
import kotlin.jvm.functions.Function0

/**
 * Resolves header_divider on each call.
 */
internal class MaterialComponentViewHeaderDividerClosure2(private val view: MaterialComponentView) : Function0<View> {

    override fun invoke(): View = view.findViewById(R.id.header_divider)
}
