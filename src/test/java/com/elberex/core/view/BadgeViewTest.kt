/*
 * Measures one BadgeView with a 20px text size, first for a one-character text and then for a
 * four-character text. The wider text must yield a wider badge.
 */
package com.elberex.core.view

import android.app.Application
import android.view.View
import com.elberex.core.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BadgeViewTest {

    @Test
    fun aLongerTextWidensTheBadge() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.text_size, "20px").build()
        val badge = BadgeView(RuntimeEnvironment.getApplication(), attrs)
        // UNSPECIFIED lets the badge choose its own size, so the width comes from its content
        // alone.
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // Measured and laid out as a parent does on each pass.
        fun widthWith(text: String): Int {
            badge.setText(text)
            badge.measure(unspecified, unspecified)
            badge.layout(0, 0, badge.measuredWidth, badge.measuredHeight)
            return badge.width
        }

        val one = widthWith("1")
        assertTrue(widthWith("1000") > one)
    }
}
