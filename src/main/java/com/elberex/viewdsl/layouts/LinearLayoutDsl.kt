/*
 * Creates a LinearLayout group whose orientation is set in the attribute step, not when the layout
 * is constructed.
 */
package com.elberex.viewdsl.layouts

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.annotation.IdRes

class LinearLayoutDsl(@IdRes id: Int = View.NO_ID, val orientation: Int) : ViewGroupDsl(id) {
    override fun applyAttrs(view: View, parent: ViewGroup) {
        // The base attributes are applied first, then the orientation. The cast holds because
        // build always returns a LinearLayout.
        super.applyAttrs(view, parent)
        (view as LinearLayout).orientation = orientation
    }

    override fun build(parent: ViewGroup): ViewGroup =
        LinearLayout(parent.context)
}
