/*
 * Lets a list item be dragged sideways only as far as a fixed limit and fires a callback once it
 * reaches that limit, without ever removing the item. onChildDraw clamps the drag and records in
 * the shared swiped flag whether the limit was hit. ItemTouchHelper then calls getMovementFlags,
 * which invokes the listener while swiped is still true. It then calls convertToAbsoluteDirection,
 * which clears the flag and reports no direction, so the item springs back instead of being swiped
 * away.
 */
package com.elberex.core.view.touch_helpers

import android.graphics.Canvas

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * limitPx of 0 means the limit is worked out from the RecyclerView width on the first draw; only
 * view types listed in viewTypes can be dragged.
 */
class MessageSwipeController(
    private var limitPx: Float = 0f,
    private val limitPercent: Float = 0.125f,
    private val direction: Int = ItemTouchHelper.LEFT,
    private val viewTypes: Array<Int> = arrayOf(0),
    private val listener: (viewHolder: RecyclerView.ViewHolder) -> Unit
) : ItemTouchHelper.Callback() {

    private var swiped = false

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // An adapter that is null yields view type 0, which the default viewTypes accepts.
        if (viewTypes.contains(recyclerView.adapter?.getItemViewType(viewHolder.absoluteAdapterPosition)
                ?: 0).not()
        ) {
            return 0
        } else {
            // This must run before convertToAbsoluteDirection resets swiped, or the listener would
            // never fire.
            if (swiped) {
                listener.invoke(viewHolder)
            }
            return makeMovementFlags(0, direction)
        }
    }

    override fun getSwipeVelocityThreshold(defaultValue: Float): Float {
        // Zero makes the measured fling velocity zero, so a fast fling alone cannot complete a
        // swipe.
        return 0f
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return false
    }

    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int): Int {
        // Returning 0 here blocks the swipe from finishing after the limit was reached.
        return if (swiped) {
            swiped = false
            0
        } else {
            super.convertToAbsoluteDirection(flags, layoutDirection)
        }
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // Example: a width of 1080 px times 0.125 gives 135 px, which is kept for every later
        // draw.
        if (limitPx == 0f) {
            limitPx = recyclerView.width * limitPercent
        }
        // Clamp the swipe offset so the item never moves past the limit
        val mDX = max(-limitPx, min(dX, limitPx))
        super.onChildDraw(c, recyclerView, viewHolder, mDX, dY, actionState, isCurrentlyActive)
        // This is true only when the clamped offset sits exactly at the limit, such as -135 or
        // 135.
        swiped = abs(mDX) == limitPx
    }


    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

    }
}
