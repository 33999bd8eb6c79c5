/*
 * Draws a divider drawable along the bottom edge of each attached RecyclerView child whose adapter
 * view type is 0 to 3, skipping the adapter's last item. Drawing happens in onDrawOver, so the
 * divider lies on top of item content, and the decoration reserves no extra space for it. The
 * drawable's own padding insets the divider on every side.
 */
package com.elberex.tasks.screens.history_task_detalization.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

class FieldsItemDecoration(
        private val divider: Drawable?
) : RecyclerView.ItemDecoration() {

    /**
     * ContextCompat may return null here, in which case the decoration draws nothing.
     */
    constructor(context: Context, @DrawableRes resId: Int) : this(ContextCompat.getDrawable(context, resId))

    /**
     * Buffer that getPadding refills for each divider drawn, so no Rect is allocated per child.
     */
    private val drawablePadding: Rect = Rect()

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val itemCount: Int = parent.adapter?.itemCount ?: 0

        (0 until parent.childCount).forEach { index ->
            val view = parent.getChildAt(index)
            val left = view.left
            val right = view.right

            val position = parent.getChildAdapterPosition(view)
            // Children that are being removed or not yet bound report a negative position and get
            // no divider.
            if (position < 0) return@forEach

            val adapter = parent.adapter

            divider?.let {
                val viewType: Int? = adapter?.getItemViewType(position)
                // Draw the divider below items of view types 0..3, except the last item
                if ((viewType == 0 || viewType == 1 || viewType == 2 || viewType == 3) && position != itemCount - 1) {
                    it.getPadding(drawablePadding)
                    val top = view.bottom
                    val bottom = top + it.intrinsicHeight
                    it.setBounds(
                            left + drawablePadding.left,
                            top + drawablePadding.top,
                            right - drawablePadding.right,
                            bottom - drawablePadding.bottom
                    )
                    it.draw(c)
                }
            }
        }
    }
}
