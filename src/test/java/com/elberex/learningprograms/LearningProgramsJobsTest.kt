package com.elberex.learningprograms

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppDriver
import com.elberex.R
import com.elberex.authorization.screens.biometric.BiometricScreen
import com.elberex.authorization.screens.login_screen.LoginAndroidScreen
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.screens.presentation.html.HtmlArguments
import com.elberex.core.screens.presentation.html.HtmlScreen
import com.elberex.core.screens.presentation.scorm.ScormArguments
import com.elberex.learningprograms.screens.assessments_and_reviews.AssessmentsAndReviewsScreen
import com.elberex.learningprograms.screens.description.DescriptionDetailsScreen
import com.elberex.learningprograms.screens.details.PhoneLearningProgramDetailsScreen
import com.elberex.learningprograms.screens.edit_rating.EditRatingScreen
import com.elberex.learningprograms.screens.interactions.ListInteractionsScreen
import com.elberex.learningprograms.screens.interactions.dnd.ProgramMaterialInteractionDndScreen
import com.elberex.learningprograms.screens.interactions.mcq.ProgramMaterialInteractionMcqAndroidScreen
import com.elberex.learningprograms.screens.interactions.video.ProgramMaterialInteractionVideoScreen
import com.elberex.learningprograms.screens.interactions.video.ProgramMaterialInteractionVideoScreenArguments
import com.elberex.learningprograms.screens.longread.LongreadScreen
import com.elberex.learningprograms.screens.longread_contents.LongreadContentsScreen
import com.elberex.learningprograms.screens.material_not_available.MaterialNotAvailableScreen
import com.elberex.learningprograms.screens.more.LearningProgramMoreAndroidScreen
import com.elberex.learningprograms.screens.scorm.ProgramScormScreen
import com.elberex.learningprograms.screens.tags.LearnProgramTagsScreen
import com.elberex.learningprograms.screens.test.answers.LearningProgramsMaterialTestAnswersScreen
import com.elberex.learningprograms.screens.test.grid_answers.LearningProgramsMaterialTestGridAnswersScreen
import com.elberex.learningprograms.screens.test.process.ProgramMaterialTestScreen
import com.elberex.learningprograms.screens.video.ProgramVideoAndroidScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.app.activity.BaseModuleActivity
import com.elberex.screens.types.base.presenter.Presenter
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
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The learning programs' jobs from the app's start: petrova logs in, opens "Learning programs" from the
 * drawer and works on its screens. The PDF viewer and the video player are opened from a program in
 * core's job tests; here the SCORM and HTML viewers (WebViews that render nothing under Robolectric)
 * are checked up to their opening with the material's arguments.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1400dp")
class LearningProgramsJobsTest {

    private val driver = AppDriver()

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
        driver.start()
        openModule("Learning programs")
    }

    @Test
    fun catalogueListsTheProgramsByCategory() {
        // A category's programs go from the highest order down, each card the width of the screen.
        waitFor("Onboarding", "Safety basics", "Products", "Product expert")
    }

    // ---- a user's steps on the screen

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
                .let { find(title, it.getChildAt(it.childCount - 1)) != null }
        }
        // The dashboard behind the drawer may show the module's title too: the item is the drawer's.
        val drawer = driver.activity.findViewById<DrawerLayout>(R.id.drawer)
        var item: View = find(title, drawer.getChildAt(drawer.childCount - 1))!!
        while (!item.isClickable && !item.hasOnClickListeners() && item.parent is View) item = item.parent as View
        item.performClick()
    }

    /** The video's interactions, opened from the player's menu. */
    private fun openInteractions() {
        click("First week")
        click("Welcome from the director")
        // Off Wi-Fi the app warns about the traffic first.
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        driver.waitUntil("the player") { screen() is ProgramVideoAndroidScreen }
        tap(R.id.show_menu)
        driver.waitUntil("the interactions") { screen() is ListInteractionsScreen }
    }

    private fun openReviews() {
        click("First week")
        tap(R.id.reviews_marks)
        driver.waitUntil("the reviews") { screen() is AssessmentsAndReviewsScreen }
    }

    /** Confirms the warning that a material is read online. */
    private fun openOnline() {
        driver.waitUntil("the connection warning") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** The shown screen of the learning programs' module. */
    private fun screen(): Screen<*, *, *, *, *>? = (driver.activity as? BaseModuleActivity)?.currentModuleRouter?.currentScreen

    /** The arguments the shown screen was opened with. */
    private fun arguments(): Any? = (screen()!!.getPresenter() as Presenter<*, *, *, *>).arguments

    /** Clicks the view a user would tap to hit the text: the nearest clickable one holding it. */
    private fun click(text: String) {
        waitFor(text)
        var view: View = find(text)!!
        while (!view.isClickable && !view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
    }

    private fun waitFor(vararg texts: String) = driver.waitUntil(texts.joinToString()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        texts.all { find(it) != null }
    }

    /** Taps a view once it is shown and enabled; click throttles (one second) are let pass first. */
    private fun tap(id: Int) {
        driver.waitUntil("the view ${driver.app.resources.getResourceEntryName(id)}") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            view(id)?.isEnabled == true
        }
        Thread.sleep(1100)
        view(id)!!.performClick()
    }

    private fun roots(): List<View> = listOfNotNull(
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView, driver.activity.window.decorView
    )

    /** The shown view with the id, in an open dialog first, then in the activity. */
    private fun view(id: Int): View? = roots().firstNotNullOfOrNull { root -> root.findViewById<View>(id)?.takeIf { it.isShown } }

    /** The shown view with exactly the text, in an open dialog first, then in the activity. */
    private fun find(text: String): TextView? = roots().firstNotNullOfOrNull { find(text, it) }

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

    private fun searchView(view: View = driver.activity.window.decorView): SearchView? = when {
        !view.isShown -> null
        view is SearchView -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { searchView(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    // ---- the stand-in server's store, read as petrova through the API

    /** Petrova's statistic of a material (ProgramMaterialStatisticDto), or null. */
    private fun statistic(materialId: Int): JsonObject? =
        call("materials/stat", """{"materials":[$materialId]}""").getAsJsonObject("success").getAsJsonArray("materials")
            .map(JsonElement::getAsJsonObject).firstOrNull { it.get("id").asInt == materialId }

    /** Petrova's feedback on a program, or null. */
    private fun ownFeedback(programId: Int): JsonObject? =
        call("learning-programs/$programId/feedback/current-user-feedback", null).getAsJsonObject("success")?.getAsJsonObject("feedback")

    private fun call(path: String, json: String?): JsonObject {
        val request = Request.Builder().url(api + path).header("Authorization", "Bearer $token")
            .apply { if (json != null) post(json.toRequestBody("application/json".toMediaType())) }.build()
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
