/*
 * Checks, under Robolectric with the core test application, that showing a header on an adapter
 * whose list was just cleared is reported as one insertion at position 0, not as a change. An
 * observer writes each insert and change notice as text, so the assertion pins both the kind of
 * update and its range.
 */
package com.elberex.myteam.screens.answers_survey

import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.CoreTestApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.services.time.ElberexTimeHandler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class SurveyAnswersAdapterTest {

    @Test
    fun theHeaderOfARefreshedListIsInsertedIntoTheClearedList() {
        val adapter = SurveyAnswersAdapter(SurveyAnswersPresenter(false, ElberexTimeHandler(), ErrorDescProvider()))
        // Starts from an emptied list, so the only valid notice for the header is an insertion. A
        // change at position 0 would point to a row that does not exist.
        adapter.clearItems()
        val events = mutableListOf<String>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                events += "inserted $positionStart+$itemCount"
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                events += "changed $positionStart+$itemCount"
            }
        })

        adapter.showHeader(ComponentData().apply { this += IsHeaderComponent })

        assertEquals(listOf("inserted 0+1"), events)
        assertEquals(1, adapter.itemCount)
    }
}
