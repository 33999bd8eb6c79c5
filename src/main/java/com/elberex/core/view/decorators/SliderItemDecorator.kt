/*
 * Each pass sizes a rounded background to the item count, centers it horizontally and places it
 * above the bottom margin. It then draws one inactive dot per item. Last, it cross-fades the
 * active color between the first visible item's dot and the next dot, according to how far that
 * item has scrolled out. One Paint is shared by all the draw steps. Each step sets its own color,
 * and alpha is restored to opaque at the end.
 */
package com.elberex.core.view.decorators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.dp

/**
 * Draws page indicator dots at the bottom of a horizontal slider.
 */
class SliderItemDecorator(context: Context) : RecyclerView.ItemDecoration() {

	private val colorActive = ContextCompat.getColor(context, R.color.surface)
	private val colorInactive = ContextCompat.getColor(context, R.color.whiteTransparent20)
	private val colorBackground = ContextCompat.getColor(context, R.color.blackTransparent40)

	private val indicatorWidth = context.dp(8)
	private val indicatorPadding = context.dp(8)
	private val backgroundCornerRadius = context.dp(16f)
	private val padding = RectF(context.dp(12f), context.dp(8f), context.dp(12f), context.dp(8f))
	private val margin = RectF(0f, 0f, 0f, context.dp(12f))

	private val paint = Paint()
	private val viewRect = RectF()

	init {
		paint.style = Paint.Style.FILL
		paint.isAntiAlias = true
	}

	override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
		super.onDrawOver(c, parent, state)

		val itemCount = parent.adapter?.itemCount ?: 0
		// With zero or one item, no indicator is drawn.
		if (itemCount <= 1) return

		// Uses n dots with n-1 gaps, plus side padding. For example, 3 items with dot and gap 8
		// and side padding 12 give 3*16-8+24 = 64 wide and 8+16 = 24 high.
		val backgroundWidth = (itemCount * (indicatorWidth + indicatorPadding) - indicatorPadding) + padding.left + padding.right
		val backgroundHeight = indicatorWidth + padding.top + padding.bottom

		val viewBackgroundX = (parent.width - backgroundWidth + margin.left + margin.right) / 2
		val viewBackgroundY = parent.height - backgroundHeight - margin.bottom

		drawBackground(c, viewBackgroundX, viewBackgroundY, backgroundWidth, backgroundHeight)

		// The first dot's center sits half a dot inside the left padding.
		val indicatorStartX = viewBackgroundX + indicatorWidth / 2f + padding.left + margin.left
		val indicatorCentredY = viewBackgroundY + backgroundHeight / 2f

		drawInactiveIndicators(c, indicatorStartX, indicatorCentredY, itemCount)

		// The cast requires a LinearLayoutManager, and any other layout manager makes it throw.
		val layoutManager = parent.layoutManager as LinearLayoutManager

		val firstindicatorsView = layoutManager.findFirstVisibleItemPosition()
		// Returns -1 when no item is visible, and then no dot is highlighted.
		if (firstindicatorsView == -1) return

		val currentIndicator = layoutManager.findViewByPosition(firstindicatorsView)

		currentIndicator?.let {
			// The fraction of the first visible item scrolled off the left edge. For example, left
			// -270 with width 1080 gives 0.25.
			val enterOffsetFromNextIndicator = (it.left * -1).toFloat() / it.width.toFloat()

			drawHighlights(c, indicatorStartX, indicatorCentredY, firstindicatorsView, enterOffsetFromNextIndicator)
		}
	}

	private fun drawBackground(c: Canvas, x: Float, y: Float, w: Float, h: Float) {
		paint.color = colorBackground

		viewRect.set(x, y, x + w, y + h)
		c.drawRoundRect(viewRect, backgroundCornerRadius, backgroundCornerRadius, paint)
	}

	private fun drawInactiveIndicators(c: Canvas, x: Float, y: Float, itemCount: Int) {
		paint.color = colorInactive

		var currentPointX = x
		for (i in 0 until itemCount) {
			c.drawCircle(currentPointX, y, indicatorWidth / 2f, paint)

			currentPointX += indicatorWidth + indicatorPadding
		}
	}

	/**
	 * Fades the dot at position to 1-offset and the next dot to offset. With an offset of 0.25,
	 * the alphas are 191 and 63.
	 */
	private fun drawHighlights(c: Canvas, x: Float, y: Float, position: Int, enterOffsetFromNextIndicator: Float) {

		// Dot centers are spaced one dot plus one gap apart, counted from the first center.
		val currentPointX = x + position * (indicatorWidth + indicatorPadding)

		paint.color = colorActive
		paint.alpha = (enterOffsetFromNextIndicator * 255).toInt()

		c.drawCircle(currentPointX + indicatorWidth + indicatorPadding, y, indicatorWidth / 2f, paint)

		paint.alpha = ((1 - enterOffsetFromNextIndicator) * 255).toInt()

		c.drawCircle(currentPointX, y, indicatorWidth / 2f, paint)

		// Restores full alpha on the shared paint for the next draw.
		paint.alpha = 255
	}
}
