package com.elberex.info

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppDriver
import com.elberex.R
import com.elberex.authorization.screens.biometric.BiometricScreen
import com.elberex.authorization.screens.login_screen.LoginAndroidScreen
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.stubserver.StubServer
import com.elberex.view.MainActivity
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The knowledge base's jobs, from the app's start: log in, open "Knowledge base" from the drawer, do the job. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1400dp")
class InfoJobsTest {

    private val driver = AppDriver()

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
        driver.start()
        openModule("Knowledge base")
    }

    @Test
    fun categoriesOpenOnTheirSubCategoriesAndMaterials() {
        waitFor("Products", "Store layout", "Sales scripts")

        click("Products")

        waitFor("Coffee machines", "Model A: user manual", "How to descale", "Accessories")
    }

    @Test
    fun aMaterialOpensOnItsDetailsAndItsDocumentInThePdfViewer() {
        click("Products")
        click("Model A: user manual")
        driver.waitUntil("the material's details") { shown(R.id.material_title) && shown(R.id.material_button_read) }
        assertEquals("Model A: user manual", driver.activity.findViewById<TextView>(R.id.material_title).text.toString())

        view(R.id.material_button_read)!!.performClick()

        driver.waitUntil("the PDF viewer") { shown(R.id.pdf_view) }
    }

    @Test
    fun searchFindsMaterialsByTheirName() {
        waitFor("Products")
        shadowOf(driver.activity).clickMenuItem(R.id.action_search)
        driver.waitUntil("the search field") { searchView() != null }

        searchView()!!.setQuery("descale", false)

        waitFor("How to descale")
        assertFalse(driver.texts().contains("First words"))
    }

    @Test
    fun aMaterialMarkedAsFavouriteIsStoredOnTheServer() {
        click("Products")
        waitFor("How to descale")

        rowOf("How to descale").findViewById<View>(R.id.favorite).performClick()

        driver.waitUntil("the favourite on the server") { material(102).get("is_favorite").asInt == 1 }
    }

    // --- a user's steps on the screen

    private fun openModule(title: String) {
        driver.waitUntil("the login screen") {
            driver.screen() is LoginAndroidScreen && driver.activity.findViewById<View>(R.id.enter) != null
        }
        driver.activity.findViewById<ElberexEditText>(R.id.login).setText("petrova")
        driver.activity.findViewById<ElberexEditText>(R.id.password).setText("secret2")
        driver.activity.findViewById<View>(R.id.enter).performClick()
        driver.waitUntil("the fingerprint offer") { driver.screen() is BiometricScreen }
        driver.activity.findViewById<View>(R.id.cancel_btn).performClick()
        driver.waitUntil("'$title' in the drawer menu") {
            val activity = driver.activity
            activity is MainActivity && activity.findViewById<DrawerLayout>(R.id.drawer)
                .apply { openDrawer(GravityCompat.START, false) }
                .let { find(title) != null }
        }
        click(title)
    }

    /** Clicks the view a user would tap to hit the text: the nearest clickable one holding it. */
    private fun click(text: String) {
        waitFor(text)
        clickable(find(text)!!).performClick()
    }

    private fun clickable(view: View): View =
        if (view.isClickable || view.hasOnClickListeners()) view else clickable(view.parent as View)

    private fun waitFor(vararg texts: String) = driver.waitUntil(texts.joinToString()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // The seeded admin message (its unblock text) blocks the main screen until the user has read it.
        find("I have read it")?.let { clickable(it).performClick() }
        texts.all { find(it) != null }
    }

    private fun shown(id: Int) = view(id)?.isShown == true

    /** The shown view with the id, in an open dialog first, then in the activity. */
    private fun view(id: Int): View? = listOfNotNull(
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView, driver.activity.window.decorView
    ).firstNotNullOfOrNull { root -> root.findViewById<View>(id)?.takeIf { it.isShown } }

    /** The shown view with exactly the text, in an open dialog first, then in the activity. */
    private fun find(text: String): TextView? = listOfNotNull(
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView, driver.activity.window.decorView
    ).firstNotNullOfOrNull { find(text, it) }

    private fun find(text: String, view: View): TextView? = when {
        !view.isShown -> null
        view is TextView && view.text?.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(text, view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /** The list row (the RecyclerView's child) that shows the text. */
    private fun rowOf(text: String): View {
        var view: View = find(text)!!
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }

    private fun searchView(view: View = driver.activity.window.decorView): SearchView? = when (view) {
        is SearchView -> view.takeIf { it.isShown }
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { searchView(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    // --- the stand-in server's store, read as petrova through the API

    private fun material(id: Int): JsonObject =
        server("info/updates").getAsJsonObject("success").getAsJsonArray("materials")
            .map(JsonElement::getAsJsonObject).first { it.get("id").asInt == id }

    private fun server(path: String): JsonObject {
        val request = Request.Builder().url(api + path).header("Authorization", "Bearer $token").build()
        return JsonParser.parseString(http.newCall(request).execute().body!!.string()).asJsonObject
    }

    private val http = OkHttpClient()
    private val api = "http://127.0.0.1:${StubServer.PORT}${StubServer.PREFIX}"
    private val token by lazy {
        val login = """{"login":"petrova","pass":"secret2"}""".toRequestBody("application/json".toMediaType())
        val tokens = http.newCall(Request.Builder().url(api + "auth/login").post(login).build()).execute().body!!.string()
        Regex("\"access_token\"\\s*:\\s*\"([^\"]+)\"").find(tokens)!!.groupValues[1]
    }
}
