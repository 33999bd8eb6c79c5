/*
 * Zero-argument function object over a MaterialComponentView that returns its favorite card icon,
 * typed as AppCompatImageView through the explicit type argument.
 */
package com.elberex.core.view

import androidx.appcompat.widget.AppCompatImageView
import com.elberex.core.R

/**
 * Resolves favorite_card_icon on each call.
 */
internal class MaterialComponentViewFavoriteCardIconClosure2(private val view: MaterialComponentView) :
    Function0<AppCompatImageView> {

    override fun invoke(): AppCompatImageView = view.findViewById<AppCompatImageView>(R.id.favorite_card_icon)
}
