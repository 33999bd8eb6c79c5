/*
 * Applies the theme's heading style for the given level on both the measure and draw passes, so
 * line heights follow the heading size.
 */
package com.elberex.core.utils.markdown.spans

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class ElberexHeadingSpan(
    val theme: ElberexMarkwonTheme,
    val level: Int
) : MetricAffectingSpan() {

    override fun updateMeasureState(p: TextPaint) {
        apply(p)
    }

    override fun updateDrawState(tp: TextPaint) {
        apply(tp)
    }

    private fun apply(paint: TextPaint) {
        theme.applyHeadingStyle(level, paint)
    }
}
