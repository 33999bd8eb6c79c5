/*
 * Checks that an ElberexImageComponentView built in code, with only a themed context, reports how
 * a load ended to the GlideListeners added to it. Each listener call is appended to a list, an
 * Image with no file is set, and the listener must see start and then error, with no success.
 */
package com.elberex.commonresources

import android.app.Application
import android.graphics.drawable.Drawable
import android.view.ContextThemeWrapper
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ElberexImageComponentViewTest {

    /**
     * The application context wrapped in AppTheme, so the view is built with the theme's
     * attributes available.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    @Test
    fun aViewMadeInCodeTellsItsListenersHowTheLoadEnded() {
        val events = mutableListOf<String>()
        val view = ElberexImageComponentView(context)
        view.glideListeners.add(object : ElberexImageComponentView.GlideListener {
            override fun onStart() {
                events += "start"
            }

            override fun onSuccess(drawable: Drawable?) {
                events += "success"
            }

            override fun onError(placeholder: Drawable?) {
                events += "error"
            }
        })

        // An image with no file gives no link, so Glide fails the load at once.
        view.setImageBySize(Image())

        // The exact list also proves that onStart comes before onError and that each is called
        // once.
        assertEquals(listOf("start", "error"), events)
    }
}
