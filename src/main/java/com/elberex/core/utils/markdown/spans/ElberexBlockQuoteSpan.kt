/*
 * Styles markdown block quotes. It reserves a fixed left margin from the theme, draws the theme's
 * quote drawable as a vertical bar in that margin, and sets the quote text size for both measuring
 * and drawing. The bar is drawn one line at a time, and each segment is stretched into
 * neighbouring quote lines so the segments join into one bar.
 */
package com.elberex.core.utils.markdown.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.TextPaint
import android.text.style.LeadingMarginSpan
import android.text.style.MetricAffectingSpan

class ElberexBlockQuoteSpan(
    private val theme: ElberexMarkwonTheme
) : MetricAffectingSpan(),
    LeadingMarginSpan {
    override fun getLeadingMargin(first: Boolean) = theme.blockQuoteMargin

    override fun drawLeadingMargin(
        c: Canvas,
        paint: Paint,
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
        // When the theme has no quote drawable nothing is drawn, but getLeadingMargin still
        // reserves the margin.
        theme.blockQuoteDrawable?.let { blockQuoteDrawable ->
            val spanned = text as Spanned
            // Extends by half the drawable's intrinsic height when a quote span covers the
            // character after this line (height 10 adds 5). A middle line of the same quote also
            // matches, because this span itself continues past it.
            val actualBottom = if (nextIsQuote(spanned, end)) {
                bottom + blockQuoteDrawable.intrinsicHeight / 2
            } else {
                bottom
            }
            val actualTop = if (prevIsQuote(spanned, start)) {
                top - blockQuoteDrawable.intrinsicHeight / 2
            } else {
                top
            }
            // The bar is as wide as the drawable's intrinsic width from the margin's start x, not
            // the full margin.
            val actualRight = x + blockQuoteDrawable.intrinsicWidth
            blockQuoteDrawable.setBounds(
                x,
                actualTop,
                actualRight,
                actualBottom
            )
            blockQuoteDrawable.draw(c)
        }
    }

    private fun nextIsQuote(spans: Spanned, end: Int): Boolean {
        val next = spans.getSpans(end, end + 1, javaClass)
        return next.isNotEmpty()
    }

    private fun prevIsQuote(spans: Spanned, start: Int): Boolean {
        val prev = spans.getSpans(start - 1, start, javaClass)
        return prev.isNotEmpty()
    }

    override fun updateDrawState(tp: TextPaint?) {
        // A null paint is ignored.
        tp?.let {
            applyStyle(tp)
        }
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        // Applying the size during measuring too keeps line heights in step with the drawn text.
        applyStyle(textPaint)
    }

    private fun applyStyle(textPaint: TextPaint) {
        theme.applyBlockQuoteStyle(textPaint)
    }
}
