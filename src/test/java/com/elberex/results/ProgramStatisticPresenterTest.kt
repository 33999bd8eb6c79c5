/*
 * Checks that destroying the program statistic presenter cancels the load that refresh starts. It
 * captures the child jobs of the presenter's coroutine context before destroy, then asserts there
 * was exactly one and that it ended up cancelled.
 */
package com.elberex.results

import com.elberex.core.CoreTestApp
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.results.screens.program_statistic.ProgramStatisticPresenter
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class ProgramStatisticPresenterTest {

    @Test
    fun destroyCancelsALoadStillRunning() {
        val presenter = ProgramStatisticPresenter(false, ResultsAnalyticsService(AnalyticManager()))
        presenter.refresh()
        // Copied before destroy, because a job that completes is no longer listed among its
        // parent's children.
        val loads = presenter.coroutineContext[Job]!!.children.toList()

        presenter.destroy()

        assertEquals(1, loads.size)
        assertTrue(loads.all { it.isCancelled })
    }
}
