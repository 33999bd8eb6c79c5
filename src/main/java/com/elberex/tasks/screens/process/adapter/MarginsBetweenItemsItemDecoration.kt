package com.elberex.tasks.screens.process.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.dp

class MarginsBetweenItemsItemDecoration(val dpValue: Float) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Every row but the first is set apart from the one above it; dpValue is in dp and is
        // converted to pixels for the offset.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = parent.dp(dpValue)
        }
    }
}
