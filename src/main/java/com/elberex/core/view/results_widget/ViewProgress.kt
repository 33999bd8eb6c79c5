/*
 * Draws a horizontal bar split into colored segments, one per ProgressItem, laid left to right in
 * list order. initData replaces the items and requests a redraw, and onDraw turns each item's
 * percentage of the view width into one segment.
 */
package com.elberex.core.view.results_widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.elberex.core.color

class ViewProgress :View {
    private val progressPaint = Paint()
    private val progressRect = Rect()
    private var progressItemsList = mutableListOf<ProgressItem>()

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)
    
    fun initData(progressItemsList: List<ProgressItem>) {
        this.progressItemsList.clear()
        this.progressItemsList.addAll(progressItemsList)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (progressItemsList.size > 0) {
            val width = width
            val height = height

            var left = 0
            var right: Int

            for (i in progressItemsList.indices) {
                val progressItem = progressItemsList[i]
                progressPaint.color = context.color(progressItem.color)
                // The segment width is truncated toward zero. For example, 25 percent of a 199 px
                // view gives 49 px, so rounding losses pile up toward the right end.
                right = left  + (((progressItem.progressItemPercentage * width)/100).toInt())

                // The last segment is forced to end at the full width. Truncation therefore leaves
                // no uncovered gap, and any total over 100 percent is cut back to the view's edge.
                if (i == progressItemsList.size - 1) {
                    if (right != width) {
                        right = width
                    }
                }
                progressRect.set(left, 0, right, height)
                canvas.drawRect(progressRect, progressPaint)
                left = right
            }
        }
    }
}
