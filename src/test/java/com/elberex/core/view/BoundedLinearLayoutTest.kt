/*
 * Measures a layout capped at 300px three times with an exact 1000px width and checks that each
 * pass reports 300. This shows the cap neither lapses nor drifts across passes.
 */
package com.elberex.core.view

import android.app.Application
import android.view.View
import com.elberex.core.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BoundedLinearLayoutTest {

    @Test
    fun aWiderSpaceIsCappedAtMaxWidthOnEveryPass() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.maxWidth, "300px").build()
        val layout = BoundedLinearLayout(RuntimeEnvironment.getApplication(), attrs)
        val width = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        val height = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY)

        val widths = (1..3).map {
            // requestLayout forces the next measure to rerun onMeasure. With unchanged specs and
            // no request, View would reuse the previous result.
            layout.requestLayout()
            layout.measure(width, height)
            layout.measuredWidth
        }

        assertEquals(listOf(300, 300, 300), widths)
    }
}
