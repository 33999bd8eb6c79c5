package com.elberex.learningprograms

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.widget.Toolbar
import com.elberex.learningprograms.data.db.providers.InteractionOfflineStatisticProvider
import com.elberex.learningprograms.screens.description.DescriptionDetailsScreen
import com.elberex.learningprograms.screens.details.TabletLearningProgramDetailsScreen
import com.elberex.learningprograms.screens.interactions.ListInteractionsScreen
import com.elberex.learningprograms.screens.interactions.dnd.ProgramMaterialInteractionDndScreen
import com.elberex.learningprograms.screens.interactions.video.ProgramMaterialInteractionVideoPresenter
import com.elberex.learningprograms.screens.interactions.video.ProgramMaterialInteractionVideoScreen
import com.elberex.learningprograms.screens.interactions.video.ProgramMaterialInteractionVideoScreenArguments
import com.elberex.learningprograms.screens.video.ProgramVideoAndroidScreen
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import android.widget.EditText
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.elberex.AppDriver
import com.elberex.R
import com.elberex.StubApi
import com.elberex.core.screens.presentation.html.HtmlArguments
import com.elberex.core.screens.presentation.html.HtmlScreen
import com.elberex.core.screens.presentation.scorm.ScormArguments
import com.elberex.learningprograms.screens.assessments_and_reviews.AssessmentsAndReviewsScreen
import com.elberex.learningprograms.screens.edit_rating.EditRatingScreen
import com.elberex.learningprograms.screens.longread.LongreadScreen
import com.elberex.learningprograms.screens.longread_contents.LongreadContentsScreen
import com.elberex.learningprograms.screens.main.LearningProgramsScreen
import com.elberex.learningprograms.screens.material_not_available.MaterialNotAvailableScreen
import com.elberex.learningprograms.screens.more.LearningProgramMoreAndroidScreen
import com.elberex.learningprograms.screens.scorm.ProgramScormScreen
import com.elberex.learningprograms.screens.tags.LearnProgramTagsScreen
import com.elberex.learningprograms.screens.test.answers.LearningProgramsMaterialTestAnswersScreen
import com.elberex.learningprograms.screens.test.grid_answers.LearningProgramsMaterialTestGridAnswersScreen
import com.elberex.learningprograms.screens.test.process.ProgramMaterialTestScreen
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.stubserver.StubServer
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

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

    @get:Rule
    val driver = AppDriver()

    @Before
    fun setUp() {
        driver.openModule("Learning programs") { driver.screen() is LearningProgramsScreen }
    }

    // ---- catalogue and search

    @Test
    fun catalogueListsTheProgramsByCategoryAndSearchFindsMaterials() {
        // A category's programs go from the highest order down, each card the width of the screen.
        driver.waitFor("Onboarding", "Safety basics", "Products", "Product expert")
        // The tag chips have a shape and a gap between them.
        val (evacuation, fire) = listOf("evacuation", "fire").map { driver.shown(it)!! }
        assertTrue(evacuation.background != null && IntArray(2).also(fire::getLocationInWindow)[0] > IntArray(2).also(evacuation::getLocationInWindow)[0] + evacuation.width)

        tap(R.id.lp_action_search)
        driver.waitUntil("the search field") { searchView() != null }
        searchView()!!.setQuery("handbook", false)
        driver.waitFor("Sales handbook", "Handbook check")
    }

    @Test
    fun aCategorysProgramsKeepTheRatingOrderWhenATagIsPickedAndCleared() {
        driver.waitFor("Onboarding")
        driver.rowOf("Onboarding").findViewById<View>(R.id.more).performClick()
        driver.waitUntil("the category's programs") { driver.screen() is LearningProgramMoreAndroidScreen }
        driver.waitFor("Safety basics", "First week")
        // By rating First week, which has marks, goes above Safety basics, which has none and the higher order.
        tap(R.id.program_filter)
        driver.waitUntil("the filters") { driver.view(R.id.rating_decreasing) != null }
        driver.view(R.id.rating_decreasing)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        driver.waitUntil("the rating order") { top("First week") in 0 until top("Safety basics") }

        driver.tap("fire")
        driver.waitUntil("the programs with the tag") { driver.shown("First week") == null }
        // The chosen tag's card clears it, once the app's click throttle (one second) has passed.
        Thread.sleep(1100)
        driver.tap("fire")

        driver.waitUntil("the category's programs again") { top("First week") > 0 && top("Safety basics") > 0 }
        assertTrue("First week is above Safety basics", top("First week") < top("Safety basics"))
    }

    @Test
    fun aTagPickedOnTheTagsScreenFiltersTheCatalogue() {
        driver.tap(driver.app.getString(R.string.common_more_dots_text))
        driver.waitUntil("the tags screen") { driver.screen() is LearnProgramTagsScreen }
        driver.tap("sales")

        driver.waitUntil("the programs with the tag") { driver.shown("First week") != null && driver.shown("Product expert") == null }
        assertNull(driver.shown("Safety basics"))
    }

    // ---- program details and materials

    @Test
    fun descriptionShowsTheWholeTextAndTheTags() {
        openFirstWeek()
        tap(R.id.container_more)

        // The description's sheet slides up over the program: its animation runs on the looper's clock.
        driver.waitUntil("the description's tags") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            driver.screen() is DescriptionDetailsScreen && driver.shown("sales") != null
        }
    }

    @Test
    fun aMaterialOfAnUnsupportedTypeOpensTheNotAvailableScreen() {
        driver.tap("Safety basics")
        driver.tap("Evacuation drill")

        driver.waitUntil("the not-available screen") { driver.screen() is MaterialNotAvailableScreen }
    }

    @Test
    fun aLongreadShowsItsPagesAndItsContents() {
        openFirstWeek()
        driver.tap("2.1 A walk through the store")
        driver.waitUntil("the longread") { driver.screen() is LongreadScreen }
        driver.waitFor("Page 1 of 3")

        tap(R.id.pages)
        driver.waitUntil("the contents") { driver.screen() is LongreadContentsScreen }
        driver.waitFor("Opening hours", "Zones of the store", "Closing the store")
    }

    @Test
    fun aScormMaterialOpensInTheScormPlayer() {
        openOnline("1. Product tour")

        driver.waitUntil("the SCORM player") { driver.screen() is ProgramScormScreen }
        assertEquals("${api}learning-programs/files/product-tour.zip", (arguments() as ScormArguments).url)
        // Leaving runs the player's finish sequence (up to 3 s) here: its late Back would land in the next test's app.
        driver.activity.onBackPressed()
        driver.waitUntil("the player closed") { driver.screen() !is ProgramScormScreen }
    }

    @Test
    fun anHtmlMaterialOpensInTheHtmlViewer() {
        openOnline("3. Product FAQ")

        driver.waitUntil("the HTML viewer") { driver.screen() is HtmlScreen }
        assertEquals("${api}learning-programs/files/product-faq.html", (arguments() as HtmlArguments).url)
        val page = driver.activity.findViewById<WebView>(R.id.web_layout)
        driver.waitUntil("the page loaded") { shadowOf(page).lastLoadedUrl != null }
        assertTrue(StubApi.page(shadowOf(page).lastLoadedUrl).contains("<h1>Product FAQ</h1>"))
    }

    // ---- material tests

    @Test
    fun aTestIsPassedAndItsResultReachesTheServer() {
        openFirstWeek()
        driver.tap("1.2 Handbook check")
        driver.tap(driver.app.getString(R.string.learn_course_start_button))
        driver.waitUntil("the test") { driver.screen() is ProgramMaterialTestScreen }

        driver.tap("14 days")
        tap(R.id.button)
        tap(R.id.button)
        driver.tap("The store manager")
        tap(R.id.button)
        tap(R.id.button)

        driver.waitUntil("the result on the server") { statistic(502)?.get("status")?.asString == "completed" }
        assertEquals(100, statistic(502)!!.get("percent").asInt)
    }

    @Test
    fun theAnswersOfAPassedTestAreShownQuestionByQuestion() {
        driver.tap("Product expert")
        driver.tap("1. Product expert test")
        driver.tap(driver.app.getString(R.string.common_details_final_test_button))
        driver.waitUntil("the answers' grid") { driver.screen() is LearningProgramsMaterialTestGridAnswersScreen }

        driver.tap("1.")
        driver.waitUntil("a question's answers") { driver.screen() is LearningProgramsMaterialTestAnswersScreen }
        driver.waitFor("1/3 Which models belong to the spring line?", "Model A", "Model B")
    }

    @Test
    @Config(qualifiers = "w1024dp-h1400dp")
    fun onATabletAProgramsDetailsShowItsMaterials() {
        assertTrue(driver.app.resources.getBoolean(R.bool.is_tablet))
        driver.tap("Product expert")
        driver.waitUntil("the tablet's details") { driver.screen() is TabletLearningProgramDetailsScreen }
        driver.waitFor("1. Product tour", "3. Product FAQ")
    }

    // ---- interactions

    @Test
    fun aVideoInteractionOpensItsClip() {
        openInteractions()
        driver.tap("3. A word from the store manager")

        driver.waitUntil("the clip") { driver.screen() is ProgramMaterialInteractionVideoScreen }
        val arguments = arguments() as ProgramMaterialInteractionVideoScreenArguments
        assertEquals(504, arguments.materialId)
        assertEquals(43, arguments.interactionId)
    }

    @Test
    fun aClipLeftAsItEndsKeepsItsStatisticAndShowsNoEndDialog() {
        openInteractions()
        driver.tap("3. A word from the store manager")
        driver.waitUntil("the clip") { driver.screen() is ProgramMaterialInteractionVideoScreen }

        // The clip ends and the user goes back in the same turn of the main looper.
        (driver.screen()!!.getPresenter() as ProgramMaterialInteractionVideoPresenter).onVideoEnd()
        driver.activity.onBackPressed()

        val offline = driver.app.assembly.getInstance(InteractionOfflineStatisticProvider::class.java)
        driver.waitUntil("the clip's statistic") {
            offline.list.any { it.id == 43 } ||
                statistic(504)?.getAsJsonArray("interactions")?.any { it.asJsonObject.get("id").asInt == 43 } == true
        }
        // The end goes on on the main looper once its statistic is written.
        driver.letTheAppsCallsEnd()
        assertTrue(driver.screen() !is ProgramMaterialInteractionVideoScreen)
        assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing })
    }

    @Test
    fun aDragAndDropInteractionIsAnsweredAndItsPointsShown() {
        openInteractions()
        driver.tap("2. Match each zone with what it holds")
        driver.waitUntil("the drag and drop") { driver.screen() is ProgramMaterialInteractionDndScreen }

        driver.drag("New arrivals", "Entrance")
        driver.drag("Accessories", "Back")
        tap(R.id.check)

        driver.waitFor("You get 5 points for passing on the first try")
    }

    // ---- rate and review

    @Test
    fun assessmentsAndReviewsShowTheMarksAndTheVisibleComments() {
        openReviews()
        driver.waitFor("Clear and short, exactly what a newcomer needs.", "Oleg Smirnov", "Helped me a lot in my first days.")
        assertNull(driver.shown("Too long for a first week."))
    }

    @Test
    fun anEditedRatingReachesTheServer() {
        // Petrova has rated Product expert: its details offer to change the review.
        driver.tap("Product expert")
        Thread.sleep(1100)
        driver.tap("Change your review")
        // The editor shows the review it loaded first; the user edits that.
        driver.waitUntil("the rating editor") {
            driver.screen() is EditRatingScreen && (driver.view(R.id.review_input) as? EditText)?.text?.toString() == "The product tour is good."
        }

        (driver.view(R.id.rating_bar) as RatingBar).rating = 3f
        (driver.view(R.id.review_input) as EditText).setText("Good, the test could be longer.")
        tap(R.id.mark_button)

        driver.waitUntil("the new mark on the server") { ownFeedback(2)?.get("mark")?.asInt == 3 }
        assertEquals("Good, the test could be longer.", ownFeedback(2)!!.get("comment").asString)
    }

    // ---- this part's steps

    /** First week is the second card of Onboarding's row, off the screen: it is opened from the category's "More…". */
    private fun openFirstWeek() {
        driver.waitFor("Onboarding")
        driver.rowOf("Onboarding").findViewById<View>(R.id.more).performClick()
        driver.waitUntil("the category's programs") { driver.screen() is LearningProgramMoreAndroidScreen }
        driver.tap("First week")
    }

    /**
     * The video's interactions, opened from the player's menu. The clip plays out (and the player goes back) as soon as
     * the looper's clock moves, and each frame moves it: the player's own thread is held until the menu has paused it.
     */
    private fun openInteractions() {
        openFirstWeek()
        driver.tap("2.2 Welcome from the director")
        // Off Wi-Fi the app warns about the traffic first.
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        driver.waitUntil("the player") { driver.screen() is ProgramVideoAndroidScreen && player() != null }
        val playback = shadowOf(player()!!.playbackLooper).apply { pause() }
        try {
            // The clip is set and started before the menu pauses it: started later, it would play out under the list.
            driver.waitUntil("the clip in the player and the interactions item") {
                player()!!.run { playWhenReady && playbackState != Player.STATE_IDLE } && menuOfThePlayer().findItem(R.id.show_menu)?.isVisible == true
            }
            menuOfThePlayer().performIdentifierAction(R.id.show_menu, 0)
            driver.waitUntil("the interactions") { driver.screen() is ListInteractionsScreen }
        } finally {
            playback.unPause()
        }
    }

    private fun player() = driver.activity.findViewById<PlayerView>(R.id.video_view)?.player as ExoPlayer?

    /** The player's toolbar menu (its bar hides itself while the video plays). */
    private fun menuOfThePlayer() = driver.activity.findViewById<Toolbar>(R.id.video_top_bar).menu

    private fun openReviews() {
        openFirstWeek()
        tap(R.id.reviews_marks)
        driver.waitUntil("the reviews") { driver.screen() is AssessmentsAndReviewsScreen }
    }

    /** Opens a material of Product expert and confirms the warning that it is read online. */
    private fun openOnline(material: String) {
        driver.tap("Product expert")
        driver.tap(material)
        driver.waitUntil("the connection warning") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** The arguments the shown screen was opened with. */
    private fun arguments(): Any? = (driver.screen()!!.getPresenter() as Presenter<*, *, *, *>).arguments

    /** Taps a view once it is shown and enabled; the app's click throttle (one second) is let pass first. */
    private fun tap(id: Int) {
        driver.waitUntil("the view ${driver.app.resources.getResourceEntryName(id)}") { driver.view(id)?.isEnabled == true }
        Thread.sleep(1100)
        driver.view(id)!!.performClick()
    }

    /** How far down the window the text is shown, or -1 while it is not shown. */
    private fun top(text: String): Int = driver.shown(text)?.let { IntArray(2).also(it::getLocationInWindow)[1] } ?: -1

    private fun searchView(view: View = driver.activity.window.decorView): SearchView? = when {
        !view.isShown -> null
        view is SearchView -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { searchView(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    // ---- the stand-in server's store, read as petrova through the API

    /** Petrova's statistic of a material (ProgramMaterialStatisticDto), or null. */
    private fun statistic(materialId: Int): JsonObject? =
        StubApi.post(petrova, "materials/stat", """{"materials":[$materialId]}""").getAsJsonObject("success")
            .getAsJsonArray("materials").map { it.asJsonObject }.firstOrNull { it.get("id").asInt == materialId }

    /** Petrova's feedback on a program, or null. */
    private fun ownFeedback(programId: Int): JsonObject? =
        StubApi.get(petrova, "learning-programs/$programId/feedback/current-user-feedback").getAsJsonObject("feedback")

    private val petrova by lazy { StubApi.loggedIn("petrova", "secret2") }
    private val api = "http://127.0.0.1:${StubServer.PORT}${StubServer.PREFIX}"

    @Test
    fun backFromAnInteractionOfTheMenuShowsTheVideoAgain() {
        openInteractions()
        driver.tap("2. Match each zone with what it holds")
        driver.waitUntil("the drag and drop") { driver.screen() is ProgramMaterialInteractionDndScreen && driver.shown("New arrivals") != null }

        driver.activity.onBackPressed()
        driver.waitUntil("the video again") { driver.view(R.id.video_view) != null && driver.shown("New arrivals") == null }
    }
}
