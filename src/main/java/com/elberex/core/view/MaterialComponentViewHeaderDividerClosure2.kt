/*
 * Zero-argument function object that returns the header divider of the wrapped
 * MaterialComponentView as a plain View.
 */
package com.elberex.core.view

import android.view.View
import com.elberex.core.R

/**
 * Resolves header_divider on each call.
 */
internal class MaterialComponentViewHeaderDividerClosure2(private val view: MaterialComponentView) : () -> View {

    override fun invoke(): View = view.findViewById(R.id.header_divider)
}
