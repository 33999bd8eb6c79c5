/*
 * The protected constructor lets subclasses inset the line on the left and right; the public one
 * draws it full width. Each line is placed inside its item's bottom edge.
 */
package com.elberex.core.view.decorators

import android.content.Context
import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the theme's list divider along the bottom of every item that the group predicate does not
 * claim; by default no position is grouped, so every item gets the line.
 */
open class StubLineDecorator protected constructor(
    context: Context,
    private val insetLeft: Int,
    private val insetRight: Int,
    private val group: ((RecyclerView, position: Int) -> Boolean)?
) : RecyclerView.ItemDecoration() {

    @JvmOverloads
    constructor(
        context: Context,
        group: ((RecyclerView, position: Int) -> Boolean)? = null
    ) : this(context, 0, 0, group)

    /**
     * The TypedArray is recycled right after reading, as Android requires. A theme without a
     * listDivider leaves line null, and onDraw then draws nothing.
     */
    private val line = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider)).run {
        val drawable = getDrawable(0)
        recycle()
        drawable
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val drawable = line ?: return
        // A drawable with no intrinsic height reports −1, so the line is forced to at least 1
        // pixel.
        val height = drawable.intrinsicHeight.coerceAtLeast(1)
        for (i in 0 until parent.childCount) {
            val view = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION || group?.invoke(parent, position) == true) {
                continue
            }
            // Adding translationY makes the line follow an item that an animation has moved.
            val bottom = view.bottom + view.translationY.toInt()
            drawable.setBounds(view.left + insetLeft, bottom - height, view.right - insetRight, bottom)
            drawable.draw(c)
        }
    }
}
