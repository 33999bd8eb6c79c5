/*
 * Zero-argument function object that returns the status container of the wrapped
 * MaterialComponentView as a LinearLayout.
 */
package com.elberex.core.view

import android.widget.LinearLayout
import com.elberex.core.R

/**
 * Resolves status_container on each call.
 */
internal class MaterialComponentViewStatusContainerClosure2(private val view: MaterialComponentView) :
    Function0<LinearLayout> {

    override fun invoke(): LinearLayout = view.findViewById(R.id.status_container)
}
