package com.elberex.core.view

import android.widget.ImageView
import com.elberex.core.R

/**
 * Resolves the likes icon on each call.
 */
internal class MaterialComponentViewLikesIconClosure2(private val view: MaterialComponentView) :
    Function0<ImageView> {

    override fun invoke(): ImageView = view.findViewById(R.id.likes_icon)
}
