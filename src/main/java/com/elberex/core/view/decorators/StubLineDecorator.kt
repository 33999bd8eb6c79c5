package com.elberex.core.view.decorators

import android.content.Context
import android.graphics.Canvas
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R

/**
 * Draws a divider line along the bottom of every item that the group predicate does not claim; by
 * default no position is grouped, so every item gets the line.
 */
open class StubLineDecorator protected constructor(
    context: Context,
    @DrawableRes lineRes: Int,
    private val group: ((RecyclerView, position: Int) -> Boolean)?
) : RecyclerView.ItemDecoration() {

    @JvmOverloads
    constructor(
        context: Context,
        group: ((RecyclerView, position: Int) -> Boolean)? = null
    ) : this(context, R.drawable.decorator_list_divider, group)

    private val line = ContextCompat.getDrawable(context, lineRes)

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val drawable = line ?: return
        for (i in 0 until parent.childCount) {
            val view = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION || group?.invoke(parent, position) == true) {
                continue
            }
            val bottom = view.bottom + view.translationY.toInt()
            drawable.setBounds(view.left, bottom - drawable.intrinsicHeight, view.right, bottom)
            drawable.draw(c)
        }
    }
}
