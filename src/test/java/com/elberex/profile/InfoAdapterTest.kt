/*
 * Drives an info adapter inside a real RecyclerView on a Robolectric activity. It checks that a
 * row holding more forms than a limit first shows a collapsed subset and expands when its button
 * is tapped. The row must keep that state when bound again and start collapsed when the list is
 * replaced. Each step sets items or notifies, lays the list out by hand so rows get bound, and
 * then reads the first row's nested form list and button text.
 */
package com.elberex.profile

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.CoreTestApp
import com.elberex.core.data.ProfileKeys
import com.elberex.core.data.api.KeyValue
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.screens.support_chooser.PhoneCallAppLauncher
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.profile.screens.info.InfoPresenter
import com.elberex.profile.screens.info.adapter.InfoAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class InfoAdapterTest {

    /**
     * Builds a list widget whose data holds count key/value pairs numbered from 1; for example,
     * count 5 gives "key 1" through "key 5".
     */
    private fun widget(name: String, count: Int) =
        Widget(1, name, 0, "list", data = WidgetList((1..count).map { KeyValue("key $it", "value $it") }))

    /**
     * Measures and lays out the list at a fixed 400 by 2000 size, so the RecyclerView creates and
     * binds its rows at once, before the assertions read getChildAt(0).
     */
    private fun layOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 2000)
    }

    @Test
    fun aRowKeepsItsOwnExpandedStateAndANewListStartsCollapsed() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val keys = ProfileKeys(activity)
        // The last argument, 3, is the collapsed limit the assertions expect: five entries show as
        // 3 until the row is expanded.
        val adapter = InfoAdapter(InfoPresenter(PhoneCallAppLauncher(), EmailAppLauncher()), keys, 3)
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            // With no item animator, the rebind from notifyItemChanged reuses the same holder at
            // once instead of a change animation's second holder.
            itemAnimator = null
            this.adapter = adapter
        }
        activity.setContentView(list)
        // These helpers find the views again on each call, because the row at index 0 may have
        // been rebound or replaced since the last layout.
        fun shownForms() = list.getChildAt(0).findViewById<RecyclerView>(R.id.form_list).adapter!!.itemCount
        fun button() = list.getChildAt(0).findViewById<TextView>(R.id.expand).text.toString()

        adapter.items = listOf(widget(keys.forms, 5))
        layOut(list)
        assertEquals(3, shownForms())
        list.getChildAt(0).findViewById<TextView>(R.id.expand).performClick()
        assertEquals(5, shownForms())

        // The same row bound again stays expanded.
        adapter.notifyItemChanged(0)
        layOut(list)
        assertEquals(5, shownForms())

        // Another row in the reused holder starts collapsed.
        adapter.items = listOf(widget(keys.groups, 5))
        layOut(list)
        assertEquals(3, shownForms())
        assertEquals(activity.getString(com.elberex.core.R.string.common_expand_button), button())
    }
}
