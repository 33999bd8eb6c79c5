/*
 * Only the right offset is set, so the gap shows in horizontal lists.
 */
package com.elberex.core.view.decorators

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Gap of the given width between the items of a horizontal list; the last item gets none.
 */
class DividerItemDecorator(private val offset: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With 5 items, positions 0 to 3 get the gap, and a view with NO_POSITION gets none.
        if (position != RecyclerView.NO_POSITION && position < state.itemCount - 1) {
            outRect.right = offset
        }
    }
}
