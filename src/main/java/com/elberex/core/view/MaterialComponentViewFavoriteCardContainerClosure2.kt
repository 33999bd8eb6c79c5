/*
 * Zero-argument function object that, when called, asks the wrapped MaterialComponentView for its
 * favorite card container as a ViewGroup.
 */
package com.elberex.core.view

import android.view.ViewGroup
import com.elberex.core.R

/**
 * Resolves favorite_card_container on each call.
 */
internal class MaterialComponentViewFavoriteCardContainerClosure2(private val view: MaterialComponentView) : () -> ViewGroup {

    override fun invoke(): ViewGroup = view.findViewById(R.id.favorite_card_container)
}
