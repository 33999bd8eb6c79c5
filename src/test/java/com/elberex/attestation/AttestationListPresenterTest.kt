/*
 * Checks that destroying AttestationListPresenter cancels the coroutine a refresh has started. The
 * children of the presenter's Job are copied right after onRefresh and before destroy, since a
 * child that has completed can leave that list.
 */
package com.elberex.attestation

import com.elberex.attestation.screens.common.list.AttestationListPresenter
import com.elberex.core.CoreTestApp
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class AttestationListPresenterTest {

    @Test
    fun destroyCancelsARefreshStillRunning() {
        val presenter = AttestationListPresenter()
        presenter.onRefresh()
        val refreshes = presenter.coroutineContext[Job]!!.children.toList()

        presenter.destroy()

        assertEquals(1, refreshes.size)
        assertTrue(refreshes.all { it.isCancelled })
    }
}
