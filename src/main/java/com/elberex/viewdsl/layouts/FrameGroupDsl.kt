/*
 * Creates a new FrameLayout to act as the group that holds its children.
 */
package com.elberex.viewdsl.layouts

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout

class FrameGroupDsl : ViewGroupDsl() {
    override fun build(parent: ViewGroup): ViewGroup =
        FrameLayout(parent.context).apply {
            // The frame fills the parent's width, and its height wraps its content.
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        }
}
