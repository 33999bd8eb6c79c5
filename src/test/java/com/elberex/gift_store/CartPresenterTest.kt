/*
 * Checks that destroy cancels the order job that onCreateOrderClick starts in the cart presenter's
 * scope.
 */
package com.elberex.gift_store

import com.elberex.core.CoreTestApp
import com.elberex.gift_store.screens.cart.CartPresenter
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class CartPresenterTest {

    @Test
    fun destroyCancelsTheCartsLaunchesStillRunning() {
        val presenter = CartPresenter()
        presenter.onCreateOrderClick(emptyList())
        // The children are read before destroy because a cancelled child that completes leaves its
        // parent's list. The size check stops an empty list from passing all() with nothing in it.
        val orders = presenter.coroutineContext[Job]!!.children.toList()

        presenter.destroy()

        assertEquals(1, orders.size)
        assertTrue(orders.all { it.isCancelled })
    }
}
