package com.elberex.core.view.decorators

import android.content.Context
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R

/**
 * Draws the side divider as a frame over every item that the group lambda does not mark as
 * grouped.
 */
class FrameItemDecorator(
	context: Context,
	private val group: ((RecyclerView, position: Int) -> Boolean)? = null,

) : RecyclerView.ItemDecoration() {

	/**
	 * Null when the drawable can't be loaded, in which case nothing is drawn.
	 */
	val side = ContextCompat.getDrawable(context, R.drawable.decorator_side_divider)

	override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
		super.onDrawOver(c, parent, state)

		for (i in 0 until parent.childCount) {
			val view = parent.getChildAt(i)

			// get original view bounds
			val top = view.top
			val bottom = view.bottom
			val left = view.left
			// Uses the layout position, so the group lambda sees positions as currently laid out.
			val position = parent.getChildLayoutPosition(view)

			// With no group lambda, every item is framed.
			if (!(group?.invoke(parent, position) ?: false)) {
				side?.let { drawable ->
					// left
					drawable.setBounds(left, top, left + drawable.intrinsicWidth, bottom)
					drawable.draw(c)

					// right
					val right = view.right
					drawable.setBounds(
						right - drawable.intrinsicWidth,
						top,
						right,
						bottom
					)
					drawable.draw(c)

					// bottom
					drawable.setBounds(
						view.left,
						view.bottom - drawable.intrinsicHeight,
						view.right,
						view.bottom
					)
					drawable.draw(c)

					// top
					val itemTopVisible =
						group?.invoke(parent, position - 1) ?: false

					if (itemTopVisible) {
						drawable.setBounds(
							view.left,
							view.top,
							view.right,
							view.top + drawable.intrinsicHeight
						)
						drawable.draw(c)
					}
				}
			}
		}
	}
}
