/*
 * Enables left swipes on RecyclerView items and passes each completed swipe to an optional
 * OnDeleteItemHolder with the item's absolute adapter position. Holders that implement NotMovable
 * get no movement flags, so they cannot be dragged or swiped. While an item slides left, a
 * background in the wrong color fills the uncovered strip, and a delete icon is drawn near the
 * right edge.
 */
package com.elberex.profile.screens.downloads

import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.dp
import com.elberex.core.utils.ViewUtils
import com.elberex.profile.R

public class SwipeCallback(private val listener: OnDeleteItemHolder? = null) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
    /**
     * The icon is built once from the delete_icon layout and reused on every draw; only its bounds
     * change per frame.
     */
    private val icon =
        ViewUtils.convertLayoutToImage(
            BaseApp.getApplication(),
            LayoutInflater.from(BaseApp.getApplication()).inflate(R.layout.delete_icon, null)
        )

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // Zero flags turn off both drag and swipe for this holder.
        if (viewHolder is NotMovable) return 0
        return super.getMovementFlags(recyclerView, viewHolder)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return viewHolder !is NotMovable
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // With a null listener the swipe is reported to no one.
        listener?.onDeleteItem(viewHolder.absoluteAdapterPosition)
    }

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float,
        actionState: Int, isCurrentlyActive: Boolean
    ) {
        super.onChildDraw(
            c,
            recyclerView,
            viewHolder,
            dX,
            dY,
            actionState,
            isCurrentlyActive
        )

        val itemView = viewHolder.itemView
        val context = itemView.context
        val deleteIcon = icon
        // Centers the icon vertically: a 60px row with a 24px icon leaves 18px above and below it.
        val iconMarginVertical = (itemView.height - deleteIcon.intrinsicHeight) / 2
        val sideOffset = context.dp(10)

        // itemView.x is negative only while the item is shifted left; at -120 the strip runs from
        // right-120 to right.
        if (-itemView.x > 0) {
            val colorDrawableBackground =
                ColorDrawable(ContextCompat.getColor(context, R.color.wrong))
            colorDrawableBackground.apply {
                setBounds(
                    itemView.right + itemView.x.toInt(),
                    itemView.top,
                    itemView.right,
                    itemView.bottom
                )
                draw(c)
            }

            deleteIcon.setBounds(
                itemView.right - (deleteIcon.intrinsicWidth + sideOffset),
                itemView.top + iconMarginVertical,
                itemView.right - sideOffset,
                itemView.bottom - iconMarginVertical
            )
            deleteIcon.draw(c)
        }
    }
}
