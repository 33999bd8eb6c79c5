package com.elberex.core.view

import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R

/**
 * Resolves the wide image view on each call.
 */
internal class MaterialComponentViewImageWideClosure2(private val view: MaterialComponentView) : () -> ElberexImageComponentView {

    override fun invoke(): ElberexImageComponentView = view.findViewById(R.id.image_wide)
}
