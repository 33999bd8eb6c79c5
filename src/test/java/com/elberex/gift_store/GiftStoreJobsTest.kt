/*
 * Drives the gift store through the whole app with AppDriver: log in, open the module, tap views
 * and wait on what is shown. StubApi prepares and reads the server's carts and orders under
 * petrova's or ivanov's login. Tests that act while a request or an undo bar is still pending
 * control the main looper directly with idle and idleFor. cartOnServer and orderOnServer read the
 * server's state back to confirm what the screens did.
 */
package com.elberex.gift_store

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.elberex.AppDriver
import com.elberex.StubApi
import com.elberex.gift_store.screens.cart.CartScreen
import com.elberex.gift_store.screens.conditions.ConditionsAndroidScreen
import com.elberex.gift_store.screens.details.ProductDetailsScreen
import com.elberex.gift_store.screens.main.GiftsScreen
import com.elberex.gift_store.screens.order_details.OrderDetailsScreen
import com.elberex.gift_store.screens.orders.OrdersScreen
import com.elberex.gift_store.screens.orders_empty.OrdersEmptyScreen
import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The gift store's jobs from the app's start: log in, open "Gift store" from the drawer, act on its screens. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1400dp")
class GiftStoreJobsTest {

    /**
     * Kept as a JUnit rule so its set-up and tear-down wrap each test.
     */
    @get:Rule
    val driver = AppDriver()

    @Test
    fun theCatalogueListsTheProductsAndOpensOne() {
        openStore("petrova", "secret2")
        driver.waitFor("Branded mug", "Hoodie")

        driver.tap("Hoodie")
        driver.waitUntil("the product's details") {
            driver.screen() is ProductDetailsScreen && shown("A warm grey hoodie with the company logo. Sizes S to XXL.") != null
        }
    }

    @Test
    fun theCartOpensTheShopRules() {
        // The mug is put in the cart on the server before the store opens, so the cart screen
        // loads with it.
        StubApi.post(petrova, "shop/cart/product/1/add", """{"amount":1}""")
        openStore("petrova", "secret2")
        shadowOf(driver.activity).clickMenuItem(R.id.cart)
        driver.waitUntil("the cart") { driver.screen() is CartScreen && shown("Branded mug") != null }

        view(R.id.conditions).performClick()
        driver.waitUntil("the rules") {
            driver.screen() is ConditionsAndroidScreen && driver.texts().any { it.contains("Gifts are paid for with the points you earn for learning.") }
        }
    }

    @Test
    fun productsAddedToTheCartAreOrdered() {
        openStore("petrova", "secret2")
        driver.tap("Branded mug")
        driver.tap(driver.app.getString(R.string.giftstore_add_to_cart_button_text))
        // The go-to-cart label is formatted with 1, the number of products just added.
        driver.tap(driver.app.getString(R.string.giftstore_go_to_cart_button_text, 1))
        driver.waitUntil("the cart") { driver.screen() is CartScreen && shown("Branded mug") != null }

        view(R.id.count_add).performClick()
        // The order is placed only after the server holds amount 2, so it includes both mugs.
        driver.waitUntil("two mugs in the cart") { cartOnServer().getAsJsonArray("products").single().asJsonObject.get("amount").asInt == 2 }
        driver.waitUntil("the order button") { view(R.id.cart).isEnabled }
        view(R.id.cart).performClick()

        driver.waitFor(driver.app.getString(R.string.giftstore_order_created_text))
        val order = StubApi.get(petrova, "shop/orders").getAsJsonArray("orders").single().asJsonObject
        // Two mugs give a total price of 300, and the next assertion expects the points balance to
        // fall to 0.
        assertEquals(300, order.get("total_price").asInt)
        assertEquals(0, cartOnServer().getAsJsonObject("data").get("user_points").asInt)
    }

    @Test
    fun anOrderPlacedJustBeforeLeavingTheCartReachesTheServerWithoutANetworkError() {
        openStore("petrova", "secret2")
        driver.tap("Branded mug")
        driver.tap(driver.app.getString(R.string.giftstore_add_to_cart_button_text))
        driver.tap(driver.app.getString(R.string.giftstore_go_to_cart_button_text, 1))
        driver.waitUntil("the order button") { driver.screen() is CartScreen && shown("Branded mug") != null && view(R.id.cart).isEnabled }

        view(R.id.cart).performClick()
        // the order's request starts, then the user leaves the cart while it runs
        shadowOf(Looper.getMainLooper()).idle()
        driver.activity.onBackPressed()

        driver.waitUntil("the order on the server") { StubApi.get(petrova, "shop/orders").getAsJsonArray("orders").size() == 1 }
        // A second idle lets any error alert posted after the request reach the screen before the
        // check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, shown(driver.app.getString(R.string.common_internet_connect_error_alert_text)))
    }

    @Test
    fun aNewOrderIsOpenedFromTheHistoryAndCanceled() {
        openANewOrder()
        view(R.id.cancel_order).performClick()
        // the cancel goes out once its undo bar is gone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

        // Waits on the order's status on the server rather than on the screen, since the cancel is
        // sent only after the undo bar closes.
        driver.waitUntil("the canceled order") { orderOnServer(petrova).get("status").asInt == 3 }
        // After the cancel, the balance is expected back at 300, the amount that the two-mug order
        // in the ordering test used up entirely.
        assertEquals(300, cartOnServer().getAsJsonObject("data").get("user_points").asInt)
    }

    @Test
    fun aCancelTheServerRefusesIsShownAsFailed() {
        val id = openANewOrder()

        // meanwhile the order is canceled from another device, so the server refuses the app's cancel
        StubApi.post(petrova, "shop/order/$id/reject", "{}")
        view(R.id.cancel_order).performClick()
        // The looper's clock is moved past the undo bar, so the cancel the server refuses is
        // actually sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

        driver.waitFor(driver.app.getString(R.string.giftstore_didnot_cancel_order_7006_error_text))
    }

    @Test
    fun anOrderCanceledJustBeforeLeavingIsStillCanceled() {
        openANewOrder()

        view(R.id.cancel_order).performClick()
        // leaving closes the undo bar, whose dismiss sends the cancel after the screen is destroyed
        driver.activity.onBackPressed()

        driver.waitUntil("the canceled order") { orderOnServer(petrova).get("status").asInt == 3 }
    }

    @Test
    fun withoutOrdersTheHistoryShowsItsEmptyScreen() {
        openStore("petrova", "secret2")
        // petrova has no orders in this test, so the history opens on its empty screen.
        view(R.id.orders).performClick()

        driver.waitUntil("the empty history") { driver.screen() is OrdersEmptyScreen }
    }

    @Test
    fun aDoneOrderIsMarkedNotReceived() {
        // ivanov's login is used because the test expects a done order already on the server for
        // him.
        openStore("ivanov", "secret1")
        view(R.id.orders).performClick()
        driver.tap(driver.app.getString(R.string.giftstore_done_status_text))
        driver.waitUntil("the order's details") { driver.screen() is OrderDetailsScreen && driver.view(R.id.not_delivered_btn) != null }

        view(R.id.not_delivered_btn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        driver.waitFor(driver.app.getString(R.string.giftstore_not_received_status_text))
        // Order 1 is read through a client logged in as ivanov, whose order it is.
        assertEquals(6, orderOnServer(StubApi.loggedIn("ivanov", "secret1"), 1).get("status").asInt)
    }

    /**
     * Lazy, so petrova's login happens on first use inside a test rather than when the class is
     * built.
     */
    private val petrova by lazy { StubApi.loggedIn("petrova", "secret2") }

    /** Places an order of product 1 for petrova and opens its details from the store's order history; gives its id. */
    private fun openANewOrder(): Int {
        StubApi.post(petrova, "shop/cart/product/1/add", """{"amount":1}""")
        // The created order's id is read from the success object of the create response.
        val id = StubApi.post(petrova, "shop/order/create", "{}").getAsJsonObject("success").get("id").asInt
        openStore("petrova", "secret2")
        view(R.id.orders).performClick()
        driver.waitUntil("the orders") { driver.screen() is OrdersScreen }
        // Tapping the new-status label opens this order, petrova's only one after the set-up
        // above.
        driver.tap(driver.app.getString(R.string.giftstore_new_status_text))
        driver.waitUntil("the order's details") { driver.screen() is OrderDetailsScreen && driver.view(R.id.cancel_order) != null }
        return id
    }

    private fun cartOnServer(): JsonObject = StubApi.get(petrova, "shop/cart")

    private fun orderOnServer(client: OkHttpClient, id: Int? = null): JsonObject =
        StubApi.get(client, "shop/orders").getAsJsonArray("orders").map { it.asJsonObject }.first { id == null || it.get("id").asInt == id }

    private fun openStore(login: String, password: String) =
        driver.openModule("Gift store", login, password) { driver.screen() is GiftsScreen }

    private fun shown(text: String) = driver.shown(text)

    /**
     * A missing view fails here with its resource entry name and the texts on screen, rather than
     * with a null dereference later.
     */
    private fun view(id: Int): View = checkNotNull(driver.view(id)) { "no view ${driver.app.resources.getResourceEntryName(id)}; the screen shows ${driver.texts()}" }
}
