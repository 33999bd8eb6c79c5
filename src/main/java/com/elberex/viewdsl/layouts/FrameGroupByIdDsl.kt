/*
 * Reuses a group already present under the parent, found by its id, rather than creating a new
 * one.
 */
package com.elberex.viewdsl.layouts

import android.view.ViewGroup

import androidx.annotation.IdRes

class FrameGroupByIdDsl(@IdRes private val layoutId: Int) : ViewGroupDsl() {
    override fun build(parent: ViewGroup): ViewGroup =
        parent.findViewById(layoutId)
}
