/*
 * Zero-argument function object that returns the materials progress bar of the wrapped
 * MaterialComponentView, typed as ProgressBar.
 */
package com.elberex.core.view

import android.widget.ProgressBar
import com.elberex.core.R

/**
 * Resolves progress_materials_bar on each call.
 */
internal class MaterialComponentViewProgressMaterialsBarClosure2(private val view: MaterialComponentView) : () -> ProgressBar {

    override fun invoke(): ProgressBar = view.findViewById(R.id.progress_materials_bar)
}
