/*
 * Builds a material list item with the view DSL inside a FrameLayout, then checks that each slot
 * block put its views in place. The title must sit in the text container and the status must carry
 * its state. The icon's image must sit in its own container, and the download view must show its
 * state in its drawable state.
 */
package com.elberex.viewdsl

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ViewDslTest {

    /**
     * The views are built on the application wrapped in AppTheme, so the theme attributes they
     * read at construction resolve from that theme.
     */
    private val context = ContextThemeWrapper(
        RuntimeEnvironment.getApplication(), R.style.AppTheme
    )

    @Test
    fun materialItemInflatesItsSlotsWithTheirViews() {
        val parent = FrameLayout(context)

        val item = materialItem(parent) {
            left { materialIcon { round() } }
            middle {
                titleHigh("Safety course")
                // The id set in this block is the one the test later uses to find the status view.
                status(text = "New", status = StatusMaterial.NEW) { id = DslR.id.status }
            }
            right { downloadView() }
        }

        val textContainer = item.findViewById<View>(R.id.text_container)
        assertEquals("Safety course", textContainer.findViewById<TextView>(R.id.title).text.toString())
        val status = item.findViewById<StatusTextView>(DslR.id.status)
        assertEquals(StatusMaterial.NEW, status.status)
        // StatusMaterial.NEW must show up as state_new in the view's drawable state, the state
        // that state-list drawables match against.
        assertTrue(status.drawableState.contains(R.attr.state_new))
        val image = item.findViewById<ElberexImageComponentView>(R.id.image)
        // Checks that the image is a direct child of image_container, not just somewhere inside
        // the item.
        assertSame(item.findViewById(R.id.image_container), image.parent)
        val progress = item.findViewById<DownloadProgressView>(R.id.download_progress)
        progress.setState(DownloadProgressView.State.DOWNLOADED, 100, 10)
        // After setState with DOWNLOADED, the drawable state must hold state_download_completed.
        assertTrue(progress.drawableState.contains(R.attr.state_download_completed))
    }
}
