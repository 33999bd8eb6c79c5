/*
 * Starts a single parent-comment load and records the child jobs of the presenter's scope before
 * destroying it. The recorded jobs are checked afterwards.
 */
package com.elberex.core.screens

import com.elberex.core.CoreTestApp
import com.elberex.core.screens.comments.CommentsPresenter
import com.elberex.core.services.OnLoadOffsetFinishCallback
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Leaving a comments screen (its presenter destroyed) cancels the loads it started and that are still running. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class CommentsPresenterTest {

    @Test
    fun destroyCancelsALoadOfAParentCommentStillRunning() {
        val presenter = CommentsPresenter()
        // The callback does nothing, since only the load's job is inspected, not its result.
        presenter.getCommentsByParentId(7, object : OnLoadOffsetFinishCallback {
            override fun onLoadOffsetFinished(offset: Int, limit: Int, count: Int) {}
            override fun onLoadOffsetError() {}
        })
        // The children are copied before destroy because a child that has finished cancelling
        // leaves its parent's children sequence, so reading them afterwards could show none.
        val loads = presenter.coroutineContext[Job]!!.children.toList()

        presenter.destroy()

        assertEquals(1, loads.size)
        assertTrue(loads.all { it.isCancelled })
    }
}
