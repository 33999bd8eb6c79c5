/*
 * Checks, for both the product-details and the order-details presenters, that destroy cancels the
 * single load started by showed or onRefresh. Each test sets the presenter's arguments and starts
 * the load. It then hands the presenter to a shared check, which snapshots the scope's child jobs
 * before calling destroy.
 */
package com.elberex.gift_store

import android.app.Activity
import android.widget.FrameLayout
import com.elberex.core.CoreTestApp
import com.elberex.gift_store.screens.details.ShopDetailsAndroidView
import com.elberex.gift_store.screens.details.ShopDetailsArguments
import com.elberex.gift_store.screens.details.ShopDetailsPresenter
import com.elberex.gift_store.screens.order_details.OrderDetailsArgument
import com.elberex.gift_store.screens.order_details.OrderDetailsPresenter
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Leaving a product's or an order's details (the presenter destroyed) cancels the load still running. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class GiftStoreDetailsPresentersTest {

    @Test
    fun leavingAProductCancelsItsLoad() {
        val presenter = ShopDetailsPresenter()
        presenter.arguments = ShopDetailsArguments("Mug", 1)
        // The product presenter gets a real view, inflated into a Robolectric activity, before
        // showed is called.
        presenter.view = ShopDetailsAndroidView().apply {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            // The theme is set before the view is inflated, so views built with this activity read
            // AppTheme's attributes.
            activity.setTheme(R.style.AppTheme)
            initAndroidView(FrameLayout(activity).also(activity::setContentView), null, activity)
        }
        presenter.showed()
        assertDestroyCancelsTheLoad(presenter)
    }

    @Test
    fun leavingAnOrderCancelsItsLoad() {
        val presenter = OrderDetailsPresenter()
        presenter.arguments = OrderDetailsArgument(1)
        presenter.onRefresh()
        assertDestroyCancelsTheLoad(presenter)
    }

    /** The load waits on the main looper until the presenter is destroyed. */
    private fun <P> assertDestroyCancelsTheLoad(presenter: P) where P : Presenter<*, *, *, *>, P : CoroutineScope {
        val loads = presenter.coroutineContext[Job]!!.children.toList()

        presenter.destroy()

        // Exactly one load is expected, so an empty snapshot cannot pass all() with nothing in it.
        assertEquals(1, loads.size)
        assertTrue(loads.all { it.isCancelled })
    }
}
