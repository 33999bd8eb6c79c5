/*
 * Draws list item markers in the leading margin and adds spacing after each item. One span type
 * serves both kinds of list: a null number means a bullet drawn with the theme's list drawable,
 * and a non-null number means the numbered drawable with the number text centred on it. Markers
 * are drawn only on the item's first line. chooseHeight sets the descent of the item's last line
 * from the theme's list spacing.
 */
package com.elberex.core.utils.markdown.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.text.style.LineHeightSpan

import io.noties.markwon.utils.LeadingMarginUtils

class ElberexOrderedListItemSpan(
    private val theme: ElberexMarkwonTheme,
    private val number: String?
) : LeadingMarginSpan,
    LineHeightSpan {

    companion object {
        /**
         * Shared by every instance and emptied before each use, then filled with the drawable's
         * padding.
         */
        private val rect = Rect()
    }

    override fun getLeadingMargin(first: Boolean): Int = theme.blockListMargin

    override fun drawLeadingMargin(
        c: Canvas,
        p: Paint,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout
    ) {
        // Only the first line, and only where this span itself starts, draws a marker, so wrapped
        // lines do not repeat it.
        if (first && LeadingMarginUtils.selfStart(start, text, this)) {
            rect.setEmpty()
            val paint = theme.obtainPaint()
            // Copies the line's paint into the shared theme paint, so the number style is layered
            // over the current text settings.
            paint.set(p)
            theme.applyListItemNumberStyle(paint)

            var drawable: Drawable? = null
            if (number != null) {
                theme.applyListItemNumberStyle(paint)
                drawable = theme.blockListNumberDrawable
            } else {
                drawable = theme.blockListDrawable
            }

            // Vertical centre for the marker and the number, halfway up the ascent from the
            // baseline. For example, baseline 100 and ascent -20 give 90.5.
            val drawableY = baseline.toFloat() + paint.ascent() / 2f + 0.5f
            var drawableX = x
            drawable?.let { safeDrawable ->
                safeDrawable.getPadding(rect)
                // Centres the drawable on drawableY, shifted by its top padding. With height 24
                // and no padding, the example above gives a top of 78.
                val drawableTop = (drawableY - (safeDrawable.intrinsicHeight / 2f - rect.top)).toInt()
                val drawableLeft = x + rect.left
                val drawableBottom = drawableTop + safeDrawable.intrinsicHeight
                safeDrawable.setBounds(
                    drawableLeft,
                    drawableTop,
                    drawableLeft + safeDrawable.intrinsicWidth,
                    drawableBottom
                )
                safeDrawable.draw(c)
                // Horizontal centre of the drawable, used to centre the number. Without a
                // drawable, the number is centred on x.
                drawableX =
                    x + (safeDrawable.intrinsicWidth / 2f + rect.left).toInt()
            }
            number?.let {
                val numberWidth = (paint.measureText(it) + 0.5f).toInt()
                val numberX = drawableX - numberWidth / 2
                // Subtracting the average of ascent and descent puts the text's vertical middle on
                // drawableY.
                val numberY = drawableY - (paint.ascent() + paint.descent()) / 2F
                c.drawText(
                    it,
                    numberX.toFloat(),
                    numberY,
                    paint
                )
            }
        }
    }

    override fun chooseHeight(
        text: CharSequence,
        start: Int,
        end: Int,
        spanstartv: Int,
        lineHeight: Int,
        fm: Paint.FontMetricsInt
    ) {
        val spanned = text as Spanned
        val spanEnd = spanned.getSpanEnd(this)
        // Applies only to the line where this span ends, allowing for one trailing character at
        // end - 1.
        if (spanEnd == end || spanEnd == end - 1) {
            fm.descent = theme.blockListSpace
            // Looks for list item spans covering the character just after this item.
            val sameListItems = spanned.getSpans(end, end + 1, javaClass)
            val sameType = sameListItems
                .any { it.isNumbered() == isNumbered() }
            // Only half the spacing when the next item is not of the same list type
            if (!sameType) {
                // Integer halving, so a spacing of 16 becomes 8 and 15 becomes 7.
                fm.descent /= 2
            }
        }
    }

    fun isNumbered() = number != null
}
