/*
 * Draws shadow drawables over the visible children of a RecyclerView. The first item gets an up
 * shadow above it. Items outside a group, and the last adapter item, get a down shadow below their
 * bottom edge. Grouped items get an up shadow inside their bottom edge instead. One Rect is reused
 * for padding on every draw.
 */
package com.elberex.core.view.decorators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

open class ShadowItemDecorator(
	private val down: Drawable?,
	private val up: Drawable?,
	private val group: ((RecyclerView, position: Int) -> Boolean)? = null,
) : RecyclerView.ItemDecoration() {

	/**
	 * getPadding fills this Rect on each draw, so no Rect is allocated per frame.
	 */
	private val drawablePadding = Rect()

	/**
	 * Loads the drawables from resource ids. A drawable that can't be loaded is null, and its
	 * shadows are skipped.
	 */
	constructor(context: Context, down: Int, up: Int, group: ((RecyclerView, position: Int) -> Boolean)? = null) : this(
		down = ContextCompat.getDrawable(context, down),
		up = ContextCompat.getDrawable(context, up),
		group = group
	)

	override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
		super.onDrawOver(c, parent, state)

		val itemCount = parent.adapter?.itemCount ?: 0

		for (i in 0 until parent.childCount) {
			val view = parent.getChildAt(i)

			val left = view.left
			val right = view.right

			val position = parent.getChildAdapterPosition(view)
			// Skips views with no adapter position, for which getChildAdapterPosition returns -1.
			if (position < 0) {
				continue
			}

			val groupView = group?.invoke(parent, position) ?: false

			val drawableUp = up
			val drawableDown = down


			// Draw shadow top view only for first item
			if (position == 0 && drawableUp != null) {
				drawableUp.getPadding(drawablePadding)

				val bottom = view.top
				val top = bottom - drawableUp.intrinsicHeight
				drawableUp.setBounds(
					left + drawablePadding.left,
					top + drawablePadding.top,
					right - drawablePadding.right,
					bottom - drawablePadding.bottom
				)

				drawableUp.draw(c)
			}

			// Draw view shadow bottom only in end of group
			if (!groupView || position == (itemCount - 1)) {

				drawableDown?.let { drawable ->
					drawable.getPadding(drawablePadding)

					val top = view.bottom
					val bottom = top + drawable.intrinsicHeight
					drawable.setBounds(
						left + drawablePadding.left,
						top + drawablePadding.top,
						right - drawablePadding.right,
						bottom - drawablePadding.bottom
					)
					drawable.draw(c)
				}
				continue
			}

			// Draw view shadow top only for group items
			if (drawableUp != null) {
				drawableUp.getPadding(drawablePadding)

				val bottom = view.bottom
				val top = bottom - drawableUp.intrinsicHeight
				drawableUp.setBounds(
					left + drawablePadding.left,
					top + drawablePadding.top,
					right - drawablePadding.right,
					bottom - drawablePadding.bottom
				)
				drawableUp.draw(c)
			}
		}
	}
}
