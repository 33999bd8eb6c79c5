/*
 * Shows an in-progress status and then a new status on the same row. Each time, the marker
 * background's solid color is compared with the color of the matching marker drawable.
 */
package com.elberex.core.view

import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.CoreTestApp
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class MaterialListItemComponentViewTest {

    @Test
    fun aRowReusedForANewItemShowsTheNewMarker() {
        val context = RuntimeEnvironment.getApplication()
        val row = MaterialListItemComponentView(context)
        val marker = row.findViewById<ImageView>(R.id.is_new)
        // Colors are compared rather than drawables, because each getDrawable call returns a new
        // instance. The cast and the !! require both drawables to be shapes with a solid color.
        fun colorOf(drawable: Any?) = (drawable as GradientDrawable).color!!.defaultColor

        row.showStatus(listOf(StatusMaterial.IN_PROGRESS), ComponentData())
        assertEquals(colorOf(ContextCompat.getDrawable(context, R.drawable.ic_resume_marker)), colorOf(marker.background))
        // Nothing is drawn over the status marker.
        assertNull(marker.drawable)

        // The second call on the same row stands for a recycled row bound to another item.
        row.showStatus(listOf(StatusMaterial.NEW), ComponentData())
        assertEquals(colorOf(ContextCompat.getDrawable(context, R.drawable.ic_new_marker)), colorOf(marker.background))
    }
}
