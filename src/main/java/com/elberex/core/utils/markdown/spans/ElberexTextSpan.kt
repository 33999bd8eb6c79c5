/*
 * Applies the theme's text colour to plain markdown text on both the measure and draw passes.
 */
package com.elberex.core.utils.markdown.spans

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class ElberexTextSpan(
    private val theme: ElberexMarkwonTheme
) : MetricAffectingSpan() {

    override fun updateDrawState(textPaint: TextPaint) {
        apply(textPaint)
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        apply(textPaint)
    }

    private fun apply(tp: TextPaint) {
        theme.applyTextStyle(tp)
    }
}
