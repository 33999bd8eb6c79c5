/*
 * Only the bottom offset is set; the caller's predicate, given the adapter position, decides for
 * each item.
 */
package com.elberex.core.view.decorators

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves a gap of the given height under the items the predicate picks, setting them apart from
 * the rows below.
 */
class RatingItemDecoration(
    private val space: Int,
    private val isSeparated: (position: Int) -> Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views with NO_POSITION, such as one being removed, are skipped, so the predicate never
        // sees −1.
        if (position != RecyclerView.NO_POSITION && isSeparated(position)) {
            outRect.bottom = space
        }
    }
}
