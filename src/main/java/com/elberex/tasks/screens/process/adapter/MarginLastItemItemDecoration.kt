/*
 * Adds a bottom margin of dpValue, converted from dp to pixels, below the last row, but only when
 * the adapter holds more than one item.
 */
package com.elberex.tasks.screens.process.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.dp

class MarginLastItemItemDecoration(val dpValue: Float) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if ((parent.adapter?.itemCount ?: 0) > 1 && parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount
                ?.minus(1) ?: 0)
        ) {
            outRect.bottom = parent.dp(dpValue)
        }
    }
}
