package com.elberex.gift_store

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppDriver
import com.elberex.authorization.screens.login_screen.LoginAndroidScreen
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.screens.blocking_message.BlockingMessageScreen
import com.elberex.gift_store.screens.cart.CartScreen
import com.elberex.gift_store.screens.conditions.ConditionsAndroidScreen
import com.elberex.gift_store.screens.details.ProductDetailsScreen
import com.elberex.gift_store.screens.main.GiftsScreen
import com.elberex.gift_store.screens.order_details.OrderDetailsScreen
import com.elberex.gift_store.screens.orders.OrdersScreen
import com.elberex.gift_store.screens.orders_empty.OrdersEmptyScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.app.activity.BaseModuleActivity
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.stubserver.StubServer
import com.elberex.view.MainActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Before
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

    private val driver = AppDriver()

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
    }

    @Test
    fun theCatalogueListsTheProductsAndOpensOne() {
        openStore("petrova", "secret2")
        driver.waitUntil("the catalogue") { shown("Branded mug") != null && shown("Hoodie") != null }

        tap("Hoodie")
        driver.waitUntil("the product's details") {
            screen() is ProductDetailsScreen && shown("A warm grey hoodie with the company logo. Sizes S to XXL.") != null
        }
    }

    @Test
    fun theCartOpensTheShopRules() {
        call(petrova, "shop/cart/product/1/add", """{"amount":1}""")
        openStore("petrova", "secret2")
        shadowOf(driver.activity).clickMenuItem(R.id.cart)
        driver.waitUntil("the cart") { screen() is CartScreen && shown("Branded mug") != null }

        viewOf(R.id.conditions).performClick()
        driver.waitUntil("the rules") {
            screen() is ConditionsAndroidScreen && shownContaining("Gifts are paid for with the points you earn for learning.") != null
        }
    }

    @Test
    fun productsAddedToTheCartAreOrdered() {
        openStore("petrova", "secret2")
        tap("Branded mug")
        tap(driver.app.getString(R.string.giftstore_add_to_cart_button_text))
        tap(driver.app.getString(R.string.giftstore_go_to_cart_button_text, 1))
        driver.waitUntil("the cart") { screen() is CartScreen && shown("Branded mug") != null }

        viewOf(R.id.count_add).performClick()
        driver.waitUntil("two mugs in the cart") { cartOnServer().getAsJsonArray("products").single().asJsonObject.get("amount").asInt == 2 }
        driver.waitUntil("the order button") { viewOf(R.id.cart).isEnabled }
        viewOf(R.id.cart).performClick()

        driver.waitUntil("the order's confirmation") { shown(driver.app.getString(R.string.giftstore_order_created_text)) != null }
        val order = get(petrova, "shop/orders").getAsJsonArray("orders").single().asJsonObject
        assertEquals(300, order.get("total_price").asInt)
        assertEquals(0, cartOnServer().getAsJsonObject("data").get("user_points").asInt)
    }

    @Test
    fun aNewOrderIsOpenedFromTheHistoryAndCanceled() {
        call(petrova, "shop/cart/product/1/add", """{"amount":1}""")
        call(petrova, "shop/order/create", "{}")
        openStore("petrova", "secret2")
        viewOf(R.id.orders).performClick()
        driver.waitUntil("the orders") { screen() is OrdersScreen }

        tap(driver.app.getString(R.string.giftstore_new_status_text))
        driver.waitUntil("the order's details") { screen() is OrderDetailsScreen && viewOf(R.id.cancel_order).isShown }
        viewOf(R.id.cancel_order).performClick()
        // the cancel goes out once its undo bar is gone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

        driver.waitUntil("the canceled order") { orderOnServer(petrova).get("status").asInt == 3 }
        assertEquals(300, cartOnServer().getAsJsonObject("data").get("user_points").asInt)
    }

    @Test
    fun withoutOrdersTheHistoryShowsItsEmptyScreen() {
        openStore("petrova", "secret2")
        viewOf(R.id.orders).performClick()

        driver.waitUntil("the empty history") { screen() is OrdersEmptyScreen }
    }

    @Test
    fun aDoneOrderIsMarkedNotReceived() {
        openStore("ivanov", "secret1")
        viewOf(R.id.orders).performClick()
        tap(driver.app.getString(R.string.giftstore_done_status_text))
        driver.waitUntil("the order's details") { screen() is OrderDetailsScreen && viewOf(R.id.not_delivered_btn).isShown }

        viewOf(R.id.not_delivered_btn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        driver.waitUntil("the new status") { shown(driver.app.getString(R.string.giftstore_not_received_status_text)) != null }
        assertEquals(6, orderOnServer(loggedIn("ivanov", "secret1"), 1).get("status").asInt)
    }

    private val petrova by lazy { loggedIn("petrova", "secret2") }

    private fun cartOnServer(): JsonObject = get(petrova, "shop/cart")

    private fun orderOnServer(client: OkHttpClient, id: Int? = null): JsonObject =
        get(client, "shop/orders").getAsJsonArray("orders").map { it.asJsonObject }.first { id == null || it.get("id").asInt == id }

    // ---- driving the app ----

    private fun openStore(login: String, password: String) {
        driver.start()
        driver.waitUntil("the login screen") {
            driver.screen() is LoginAndroidScreen && driver.activity.findViewById<View>(com.elberex.authorization.R.id.enter) != null
        }
        driver.activity.findViewById<ElberexEditText>(com.elberex.authorization.R.id.login).setText(login)
        driver.activity.findViewById<ElberexEditText>(com.elberex.authorization.R.id.password).setText(password)
        driver.activity.findViewById<View>(com.elberex.authorization.R.id.enter).performClick()
        driver.waitUntil("the main screen's menu") {
            // ivanov accepts the licence agreement first; the fingerprint offer is declined
            driver.activity.findViewById<View>(com.elberex.authorization.R.id.agree)?.takeIf { it.isShown }?.performClick()
            driver.activity.findViewById<View>(com.elberex.authorization.R.id.cancel_btn)?.takeIf { it.isShown }?.performClick()
            val activity = driver.activity
            activity is MainActivity && activity.findViewById<DrawerLayout>(com.elberex.R.id.drawer)
                .apply { openDrawer(GravityCompat.START, false) }
                .let { menuItem("Gift store") != null }
        }
        click(menuItem("Gift store")!!)
        driver.waitUntil("the store") { acknowledgeBlockingMessage(); screen() is GiftsScreen }
    }

    /** The seed's blocking message stands over every module until it is acknowledged, as a user does. */
    private fun acknowledgeBlockingMessage() {
        if (screen() is BlockingMessageScreen) shown("I have read it")?.let { click(it) }
    }

    /** The current screen of the module shown in the main activity. */
    private fun screen(): Screen<*, *, *, *, *>? = (driver.activity as? BaseModuleActivity)?.currentModuleRouter?.currentScreen

    /** The view [id] of the current screen. */
    private fun viewOf(id: Int): View = (screen()!!.getView() as AndroidView<*>).root.findViewById(id)

    private fun menuItem(title: String): TextView? =
        driver.activity.findViewById<RecyclerView>(com.elberex.R.id.menu)?.let { menu ->
            all(menu).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text?.toString() == title }
        }

    private fun all(view: View): Sequence<View> =
        sequenceOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { all(group.getChildAt(it)) } } ?: emptySequence())

    private fun texts(): Sequence<TextView> = all(driver.activity.window.decorView).filterIsInstance<TextView>().filter { it.isShown }

    /** The shown text view whose text is [text], in the current activity. */
    private fun shown(text: String): TextView? = texts().firstOrNull { it.text?.toString() == text }

    private fun shownContaining(text: String): TextView? = texts().firstOrNull { it.text?.toString()?.contains(text) == true }

    /** Clicks the view, or the nearest clickable view holding it (a list row, a tab). */
    private fun click(view: View) {
        generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable }?.performClick() ?: view.performClick()
    }

    private fun tap(text: String) {
        driver.waitUntil("'$text' on the screen") { shown(text) != null }
        click(shown(text)!!)
    }

    // ---- the stand-in server, as a user of its API ----

    private val api = "http://127.0.0.1:${StubServer.PORT}${StubServer.PREFIX}"

    private fun loggedIn(login: String, password: String): OkHttpClient {
        val token = call(OkHttpClient(), "auth/login", """{"login":"$login","pass":"$password"}""")
            .getAsJsonObject("success").get("access_token").asString
        return OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
        }.build()
    }

    private fun get(client: OkHttpClient, path: String): JsonObject = call(client, path, null).getAsJsonObject("success")

    private fun call(client: OkHttpClient, path: String, json: String?): JsonObject {
        val request = Request.Builder().url(api + path)
            .apply { if (json != null) post(json.toRequestBody("application/json".toMediaType())) }.build()
        return client.newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }
}
