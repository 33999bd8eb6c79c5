/*
 * Zero-argument function object that returns the container holding likes and views of the wrapped
 * MaterialComponentView, as a ViewGroup.
 */
package com.elberex.core.view

import android.view.ViewGroup
import com.elberex.core.R

/**
 * Resolves likes_and_views_container on each call.
 */
internal class MaterialComponentViewLikesAndViewsContainerClosure2(private val view: MaterialComponentView) :
    Function0<ViewGroup> {

    override fun invoke(): ViewGroup = view.findViewById(R.id.likes_and_views_container)
}
