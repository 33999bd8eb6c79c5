package com.elberex.viewdsl

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.elberex.viewdsl.layouts.ViewGroupDsl

/**
 * A horizontal row, centred vertically, that holds a status text and its indicator side by side.
 */
class StatusWithIndicatorGroupDsl : ViewGroupDsl() {
    override fun build(parent: ViewGroup): ViewGroup =
        LinearLayout(parent.context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
}
