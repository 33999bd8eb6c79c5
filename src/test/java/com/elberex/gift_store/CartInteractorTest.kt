/*
 * Checks that when an order fails on stock, CartInteractor throws ComponentDataCodeException with
 * the error code and the cart's component data, with the failing item marked. The interactor gets
 * its API service from GiftStoreTestApp's assembly. For that reason, the test sets the app's
 * client to a logged-in one before making the interactor. A second user then changes the stock
 * through a separate service.
 */
package com.elberex.gift_store

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ErrorComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.events.AndroidAppEventBus
import com.elberex.gift_store.data.GiftStoreApiService
import com.elberex.gift_store.screens.cart.CartInteractor
import com.elberex.gift_store.screens.cart.ComponentDataCodeException
import com.elberex.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = GiftStoreTestApp::class)
class CartInteractorTest {

    @Test
    fun orderErrorMarksTheCartItemFromItsLog() = runBlocking {
        StubServer.ensureStarted()
        StubServer.reset()
        // This is set before the interactor exists because the app's API provider builds the
        // service from this static client.
        GiftStoreTestApp.client = loggedInClient("petrova", "secret2")
        val interactor = CartInteractor()
        interactor.addItemToCart(1, 2)
        // Another user buys all mugs but one, so two mugs can no longer be had.
        GiftStoreApiService(STUB_URL, loggedInClient("ivanov", "secret1"), AndroidAppEventBus(BaseApp.getApplication())).run {
            // With 11 mugs bought, one is left in stock, so the cart's request for two can no
            // longer be met.
            addToCart(1, 11)
            assertNull(createOrder().error)
        }

        try {
            interactor.createOrder()
            fail()
        } catch (e: ComponentDataCodeException) {
            assertEquals(7002, e.code)
            // Components are matched to cart items by their IdComponent; item 1, the mug, must
            // carry an ErrorComponent with the same code as the exception.
            val mug = e.components.single { (it.data[IdComponent::class.java] as IdComponent).id == 1 }
            assertEquals(7002, (mug.data[ErrorComponent::class.java] as ErrorComponent).code)
        }
    }
}
