package com.elberex.core.view

import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import kotlin.jvm.functions.Function0

/**
 * Resolves the main image view on each call.
 */
internal class MaterialComponentViewImageClosure2(private val view: MaterialComponentView) : Function0<ElberexImageComponentView> {

    override fun invoke(): ElberexImageComponentView = view.findViewById(R.id.image)
}
