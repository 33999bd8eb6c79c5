/*
 * Checks how DownloadsAdapter flattens groups into rows. Each ComponentData with a TitleComponent
 * and a ListComponent becomes a header row followed by one row per item, and an empty group yields
 * only its header. onDeleteItem on any row sends that row's ComponentData to the listener with
 * "action_delete_item".
 */
package com.elberex.profile

import android.app.Application
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.profile.screens.downloads.adapter.DownloadsAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadsAdapterTest {

    /**
     * A list item carries only a title, which is all the adapter needs here.
     */
    private fun item(title: String) = ComponentData(TitleComponent(title))

    @Test
    fun groupsAreFollowedByTheirItemsAndSwipeDeletesByRow() {
        val clicks = mutableListOf<Pair<String?, String?>>()
        val adapter = DownloadsAdapter(object : OnComponentClickListener {
            override fun onComponentClick(item: ComponentData, argument: String?) {
                // Records the clicked item's title, or null if it has none, with the argument, so
                // the order of calls can be compared.
                clicks += item[TitleComponent::class.java]?.title to argument
            }
        })
        val downloading = ComponentData(TitleComponent("Downloading"), ListComponent(listOf(item("a1"), item("a2"))))
        val downloaded = ComponentData(TitleComponent("Downloaded"), ListComponent(emptyList()))

        adapter.setItems(listOf(downloading, downloaded))

        // Groups of 2 and 0 items give 4 rows: header (1), a1 (2), a2 (2), header (1).
        assertEquals(listOf(1, 2, 2, 1), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })

        // A swipe on a row sends the item that row shows, found by its stored position.
        (0 until adapter.itemCount).forEach { adapter.onDeleteItem(it) }
        // Header rows report their group as well, so every row, including an empty group's header,
        // sends a delete.
        assertEquals(listOf("Downloading", "a1", "a2", "Downloaded").map { it to "action_delete_item" }, clicks)
    }
}
