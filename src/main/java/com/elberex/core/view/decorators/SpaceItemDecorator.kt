/*
 * Both offsets apply to the same picked item, and the predicate receives its adapter position.
 */
package com.elberex.core.view.decorators

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds top and bottom space around the items the predicate picks.
 */
class SpaceItemDecorator(
    private val top: Int,
    private val bottom: Int,
    private val isSpaced: (position: Int) -> Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Two picked neighbours get bottom plus top between them; for example, 8 and 4 give a
        // 12-pixel gap.
        if (position != RecyclerView.NO_POSITION && isSpaced(position)) {
            outRect.top = top
            outRect.bottom = bottom
        }
    }
}
