/*
 * Base for elements whose view is inflated from a layout resource against the parent group.
 * Subclasses build on this view and then set text or attributes on it.
 */
package com.elberex.viewdsl.layouts

import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

import com.elberex.commonresources.inflate
import com.elberex.viewdsl.ViewDsl

open class InflatebleViewDsl(
    @LayoutRes
    private val layoutRes: Int
) : ViewDsl() {

    override fun build(parent: ViewGroup): View =
        parent.inflate(layoutRes)

}
