package com.elberex.core.view

import android.widget.FrameLayout
import com.elberex.core.R
import kotlin.jvm.functions.Function0

/**
 * Resolves the header frame on each call.
 */
internal class MaterialComponentViewHeaderClosure2(private val view: MaterialComponentView) : Function0<FrameLayout> {

    override fun invoke(): FrameLayout = view.findViewById(R.id.header)
}
