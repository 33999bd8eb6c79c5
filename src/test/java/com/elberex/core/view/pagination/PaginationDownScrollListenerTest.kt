/*
 * Drives PaginationDownScrollListener with a real RecyclerView laid out in a Robolectric activity.
 * A stub PaginationListener records each page request. Each scroll() builds a new list of a header
 * plus rows 2 px tall, so every row fits inside the 800 px viewport. It then calls onScrolled once
 * with the given meta. One test expects a request for 40 items with maxPage 5. The other expects
 * none for 15 items, for a passed last page, for a scroll up or while loading.
 */
package com.elberex.core.view.pagination

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaginationDownScrollListenerTest {

    /**
     * The (index, page) pairs in call order, collected across every scroll() in a test.
     */
    private val requests = mutableListOf<Pair<Int, Int>>()
    /**
     * isLoading reads this field on each call, so setting it later changes what the listener sees.
     */
    private var loading = false
    private val pages = object : PaginationListener {
        override val isLoading get() = loading
        override fun onRequestItem(index: Int, page: Int) {
            requests += index to page
        }
    }

    /** A list of header + items rows, all in view, scrolled down by dy. */
    private fun scroll(items: Int, meta: PaginationMetaInfo, dy: Int = 10) {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                // One more than items, because row 0 is the header.
                override fun getItemCount() = items + 1
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(View(parent.context).apply {
                        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2)
                    }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
            }
        }
        activity.setContentView(list)
        // The list is measured and laid out by hand, so its rows are placed before onScrolled
        // runs, with no frame drawn.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 800)
        // A new listener per call, so no state carries over between scrolls; only the list and the
        // meta differ.
        PaginationDownScrollListener(pages).apply { setPaginationMeta(meta) }.onScrolled(list, 0, dy)
    }

    @Test
    fun aFullLastPageAsksForTheNextOne() {
        scroll(40, PaginationMetaInfo().apply { maxPage = 5 })

        // With 40 items and maxPage 5, one request is made: index 40, the item count, and page 3.
        assertEquals(listOf(40 to 3), requests)
    }

    @Test
    fun noRequestPastTheLastPageWhileLoadingOrScrollingUp() {
        // 15 items ask for nothing although maxPage is 5; 40 items with maxPage 2 ask for nothing,
        // since page 3 would pass it.
        scroll(15, PaginationMetaInfo().apply { maxPage = 5 })
        scroll(40, PaginationMetaInfo().apply { maxPage = 2 })
        // A negative dy is a scroll up; then the same 20 items are scrolled down while isLoading
        // is true.
        scroll(20, PaginationMetaInfo().apply { maxPage = 5 }, dy = -10)
        loading = true
        scroll(20, PaginationMetaInfo().apply { maxPage = 5 })

        assertEquals(emptyList<Pair<Int, Int>>(), requests)
    }
}
