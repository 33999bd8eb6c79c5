/*
 * Drives ScrollDownPagination with a listener that only records requested page numbers and never
 * calls the load callback. The test reports finishes and errors to the pagination itself.
 */
package com.elberex.core.services

import org.junit.Assert.assertEquals
import org.junit.Test

class ScrollDownPaginationTest {

    private val requested = mutableListOf<Int>()
    private val pagination = ScrollDownPagination(object : OnRequestPageListener {
        override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
            requested += page
        }
    })

    @Test
    fun aPageThatFailedIsAskedForAgainOnTheNextScroll() {
        // Trace: the first scroll asks for page 1, and the finish call moves on so the next scroll
        // asks for page 2. The error then keeps page 2, so the third scroll asks for 2 again,
        // giving 1, 2, 2.
        pagination.onScrollIsDown()
        pagination.onLoadPageFinished(false)
        pagination.onScrollIsDown()
        pagination.onLoadPageError()
        pagination.onScrollIsDown()

        assertEquals(listOf(1, 2, 2), requested)
    }
}
