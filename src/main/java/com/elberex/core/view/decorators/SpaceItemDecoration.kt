/*
 * Orientation is read from the layout manager on every call, so a list whose orientation changes
 * gets space on the new side.
 */
package com.elberex.core.view.decorators

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts the space between neighbouring items along the list's orientation, none after the last one.
 */
class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || position == state.itemCount - 1) {
            return
        }
        // Any layout manager that is not a LinearLayoutManager, or no layout manager, counts as
        // horizontal and gets right space.
        val isVertical = (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.VERTICAL
        if (isVertical) {
            outRect.bottom = space
        } else {
            outRect.right = space
        }
    }
}
