/*
 * Drives the knowledge base through the whole app. setUp opens the module, and each test taps
 * rows, menus and dialogs, then waits on views or on the server. StubServer seeds the server's
 * data and StubApi reads it back. One test calls InfoCompoundRepository directly with an
 * EmitBuilder to see the error its load reports. Helpers find views by id, locate a shown
 * SearchView by walking the view tree, and build PNG bytes for screenshot files.
 */
package com.elberex.info

import android.graphics.Bitmap
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.elberex.AppDriver
import com.elberex.R
import com.elberex.StubApi
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.info.screens.main.InfoCategoriesAndroidScreen
import com.elberex.info.screens.tablet.details.DetailsTabletScreen
import com.elberex.info.screens.tablet.main.MainTabletScreen
import com.elberex.info.services.repo.InfoCompoundRepository
import com.elberex.info.services.repo.InfoDatabaseData
import com.elberex.stubserver.StubServer
import com.google.gson.JsonObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowStatFs
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/** The knowledge base's jobs, from the app's start: log in, open "Knowledge base" from the drawer, do the job. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1400dp")
class InfoJobsTest {

    @get:Rule
    val driver = AppDriver()

    @Before
    fun setUp() {
        // Either screen is accepted because the tablet test runs the same set-up on a wide screen,
        // where the module opens on MainTabletScreen.
        driver.openModule("Knowledge base") { driver.screen() is InfoCategoriesAndroidScreen || driver.screen() is MainTabletScreen }
    }

    @Test
    fun categoriesOpenOnTheirSubCategoriesAndMaterials() {
        driver.waitFor("Products", "Store layout", "Sales scripts")

        driver.tap("Products")

        driver.waitFor("Coffee machines", "Model A: user manual", "How to descale", "Accessories")
    }

    @Test
    fun aMaterialOpensOnItsDetailsAndItsDocumentInThePdfViewer() {
        driver.tap("Products")
        driver.tap("Model A: user manual")
        driver.waitUntil("the material's details") { shown(R.id.material_title) && shown(R.id.material_button_read) }
        assertEquals("Model A: user manual", driver.activity.findViewById<TextView>(R.id.material_title).text.toString())
        // the device's free space, which the app checks before it downloads the document
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)

        // The stats are registered before the tap, so the free-space check sees them.
        driver.view(R.id.material_button_read)!!.performClick()

        driver.waitUntil("the PDF viewer") { shown(R.id.pdf_view) }
    }

    @Test
    fun searchFindsMaterialsByTheirName() {
        driver.waitFor("Products")
        // Searched once the app's calls have ended, so no late load rebuilds the list under the query.
        driver.letTheAppsCallsEnd()
        shadowOf(driver.activity).clickMenuItem(R.id.action_search)
        driver.waitUntil("the search field") { searchView() != null }

        // The query is set without submitting, so the list is filtered only through the app's
        // handling of the changed text.
        searchView()!!.setQuery("descale", false)

        // "First words", which doesn't match the query, must disappear; the match appearing alone
        // is not enough.
        driver.waitUntil("only the matching material") { driver.shown("How to descale") != null && driver.shown("First words") == null }
    }

    @Test
    fun aMaterialMarkedAsFavouriteIsStoredOnTheServer() {
        driver.tap("Products")
        driver.waitFor("How to descale")

        // The star is clicked in the row holding the title, so the right material is marked.
        driver.rowOf("How to descale").findViewById<View>(R.id.favorite).performClick()

        // Polls the server's record of material 102 until is_favorite is 1.
        driver.waitUntil("the favourite on the server") { material(102).get("is_favorite").asInt == 1 }
    }

    @Test
    @Config(qualifiers = "w1024dp-h1400dp")
    fun onATabletACategorysMaterialOpensOnItsDetailsBesideTheList() {
        // Confirms that the wide qualifier selects the tablet resources before the test relies on
        // that layout.
        assertTrue(driver.app.resources.getBoolean(R.bool.is_tablet))
        driver.tap("Products")
        driver.waitFor("Coffee machines")
        driver.tap("How to descale")

        driver.waitUntil("the material's details beside the list") {
            // The list's "Coffee machines" must still be shown beside the details' title.
            driver.screen() is DetailsTabletScreen && driver.shown("Coffee machines") != null &&
                (driver.view(R.id.material_title) as? TextView)?.text?.toString() == "How to descale"
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun renamingAScreenshotToTheNameOfAnotherKeepsTheOther() {
        // two screenshots the user took earlier, in the app's screenshots folder
        val folder = File(driver.app.filesDir, ".screenshots").apply { mkdirs() }
        // The second file's bytes are kept so they can be compared after the rename.
        val shelf = png(2)
        File(folder, "Counter.png").writeBytes(png(1))
        File(folder, "Shelf.png").writeBytes(shelf)
        driver.tap("Screenshots")
        driver.waitFor("Counter", "Shelf")

        driver.rowOf("Counter").findViewById<View>(R.id.screen_edit_linear).performClick()
        driver.waitUntil("the rename dialog") { shown(R.id.screenshot_edit_name) }
        (driver.view(R.id.screenshot_edit_name) as EditText).setText("Shelf")
        driver.tap("OK")

        // Shelf.png still holds the 2×2 image's bytes, so the rename did not overwrite the other
        // file.
        assertArrayEquals(shelf, File(folder, "Shelf.png").readBytes())
    }

    @Test
    fun aFailedCheckForChangedMaterialsReachesTheLoadAsAnError() {
        driver.waitFor("Products")
        // The app's own calls end before the seed changes, so only the direct load below meets the
        // new category.
        driver.letTheAppsCallsEnd()
        // A new category whose update time is a date, which the server can't put in its list of changes.
        val categories = StubApi.seeded("info_categories").asJsonArray
        // The copy keeps the existing category's other fields and changes only id and update time;
        // deepCopy leaves the seeded original untouched.
        categories.add(categories[2].asJsonObject.deepCopy().apply {
            addProperty("id", 4)
            addProperty("updated_at", "2025-12-16")
        })
        StubServer.seed("info_categories", categories.toString())
        // Atomic holders let the callbacks, which may run on another thread, hand their results to
        // the test's thread.
        val error = AtomicReference<Throwable>()
        val completed = AtomicBoolean()

        driver.app.assembly.getInstance(InfoCompoundRepository::class.java).getData(EmitBuilder<InfoDatabaseData>()
            .onError { error.set(it) }
            .onCompleted { completed.set(true) }
            .build(), emptyArray())

        // The test waits for completion, then expects that an error was reported as well.
        driver.waitUntil("the load to end") { completed.get() }
        assertNotNull(error.get())
    }

    private fun shown(id: Int) = driver.view(id) != null

    /**
     * Searches depth-first in child order and returns the first SearchView that is shown. A hidden
     * SearchView yields null, and its own children are not searched.
     */
    private fun searchView(view: View = driver.activity.window.decorView): SearchView? = when (view) {
        is SearchView -> view.takeIf { it.isShown }
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { searchView(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /**
     * Different sizes give different bytes; PNG is lossless, so the quality of 100 is ignored.
     */
    private fun png(size: Int): ByteArray = ByteArrayOutputStream()
        .also { Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()

    /**
     * Reads petrova's materials from info/updates; first throws if the id is absent.
     */
    private fun material(id: Int): JsonObject =
        StubApi.get(StubApi.loggedIn("petrova", "secret2"), "info/updates").getAsJsonArray("materials")
            .map { it.asJsonObject }.first { it.get("id").asInt == id }
}
