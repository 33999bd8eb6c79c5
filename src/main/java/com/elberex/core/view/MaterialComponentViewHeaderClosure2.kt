package com.elberex.core.view

import android.widget.FrameLayout
import com.elberex.core.R

/**
 * Resolves the header frame on each call.
 */
internal class MaterialComponentViewHeaderClosure2(private val view: MaterialComponentView) : () -> FrameLayout {

    override fun invoke(): FrameLayout = view.findViewById(R.id.header)
}
