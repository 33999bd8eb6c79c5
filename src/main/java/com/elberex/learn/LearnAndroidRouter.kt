/*
 * Maps navigation requests in the learning module onto calls to the inherited BaseRouter helpers
 * (forward, replace, back, setRoot), building each target screen's argument object from plain ids
 * and callbacks. String marks from the companion object are attached to screens as they open, and
 * later back-by-mark calls and the "from" arguments rely on them. The start routine fills a screen
 * buffer from an optional deeplink. Device type, read once from the app assembly, decides which
 * materials screen opens. Links are opened through a shared UrlHandler.
 */
package com.elberex.learn

import com.elberex.screens.Screen
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.pdf.PdfAndroidScreen
import com.elberex.core.screens.pdf.PdfArguments
import com.elberex.core.screens.presentation.html.HtmlArguments
import com.elberex.core.screens.presentation.html.HtmlScreen
import com.elberex.core.screens.presentation.scorm.ScormArguments
import com.elberex.core.screens.presentation.scorm.ScormScreen
import com.elberex.core.services.links.UrlHandler
import com.elberex.finaltest.screens.common_test.TestArguments
import com.elberex.learn.deeplinks.LearnParser
import com.elberex.learn.screens.LearnScreenArguments
import com.elberex.learn.screens.TestInteractionScreenArguments
import com.elberex.learn.screens.final_test.answers.FinalTestAnswersAndroidScreen
import com.elberex.learn.screens.final_test.answers.FinalTestAnswersArguments
import com.elberex.learn.screens.final_test.details.FinalTestDetailsAndroidScreen
import com.elberex.learn.screens.final_test.details.FinalTestDetailsArguments
import com.elberex.learn.screens.final_test.process.FinalTestAndroidScreen
import com.elberex.learn.screens.interaction.dnd.TrainingVideoTestDndAndroidScreen
import com.elberex.learn.screens.interaction.mcq.TrainingVideoTestMcqAndroidScreen
import com.elberex.learn.screens.interaction.video.InteractionVideoAndroidScreen
import com.elberex.learn.screens.interaction.video.InteractionVideoScreenArguments
import com.elberex.learn.screens.mainscreen.LearnAndroidScreen
import com.elberex.learn.screens.materials.InteractionsAndroidScreen
import com.elberex.learn.screens.materials.MaterialArguments
import com.elberex.learn.screens.materials.SectionArguments
import com.elberex.learn.screens.materials.tablet.MaterialsTabletScreen
import com.elberex.learn.screens.morescreen.MoreAndroidScreen
import com.elberex.learn.screens.morescreen.MoreScreenArguments
import com.elberex.learn.screens.sections.SectionAndroidScreen
import com.elberex.learn.screens.sections.SectionAndroidView
import com.elberex.learn.screens.tags.TagsArgument
import com.elberex.learn.screens.tags.TagsScreen
import com.elberex.learn.screens.training_video_screen.TrainingVideoAndroidScreen
import com.elberex.learn.screens.training_video_screen.TrainingVideoScreenArguments
import com.elberex.router.Router

/**
 * Router for the [learn] module.
 */
@Suppress("MemberVisibilityCanBePrivate")
open class LearnAndroidRouter : BaseRouter(BaseApp.getApplication().assembly.getInstance(Router::class.java)) {

    /**
     * Resolved on first use from the app assembly as the Boolean bound under the IsTablet
     * qualifier; javaObjectType requests the boxed java.lang.Boolean class rather than the
     * primitive one.
     */
    private val isTablet: Boolean by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(
                Boolean::class.javaObjectType, IsTablet::class.java
        )
    }

    private val urlHandler: UrlHandler by lazy {
        BaseApp.getApplication().assembly.getInstance(UrlHandler::class.java)
    }

    /**
     * One parser per router, used only by start.
     */
    private val parser = LearnParser()

    /**
     * Buffers the screens in order: home first, then the category screen, then the course screen.
     * Each of the last two is added only when the parsed deeplink carries that id. For example, a
     * deeplink with categoryId 5 and no courseId buffers home and then MoreScreen for 5.
     */
    override fun start(deeplink: Deeplink?) {
        if (deeplink != null) {
            val data = parser.parse(deeplink)
            addScreenToBuffer {
                startHomeScreen()
            }
            data.categoryId?.let {
                addScreenToBuffer { startLearnMoreScreen(it) }
            }
            data.courseId?.let {
                addScreenToBuffer {
                    startLearnDetailsScreen(it)
                }
            }
        } else {
            // With no deeplink, only the home screen is buffered.
            addScreenToBuffer {
                startHomeScreen()
            }
        }
    }

    /**
     * Start MoreScreen.
     *
     * @param category learning category id.
     */
    open fun startLearnMoreScreen(category: Int) {
        forward(MoreAndroidScreen::class.java, MoreScreenArguments(category))
    }

    /**
     * Start SectionAndroidScreen.
     * @param id section id.
     */
    fun startLearnDetailsScreen(id: Int) {
        forward(SectionAndroidScreen::class.java, LearnScreenArguments(id))
        // The mark is added after forward, while the section screen is current. back(SECTIONS) in
        // goBackToSections looks for this mark.
        addMarkToCurrentScreen(SECTIONS)
    }

    /**
     * Start TrainingVideoScreen.
     */
    @JvmOverloads
    fun startTrainingVideo(trainingId: Int, materialId: Int, from: String = getMarkFromCurrentScreen()) {
        // The default value of from is evaluated at call time, before forward, so it holds the
        // launching screen's mark. A call made from the sections screen gets "sections".
        forward(TrainingVideoAndroidScreen::class.java, TrainingVideoScreenArguments(trainingId, materialId, from))
        addMarkToCurrentScreen(TRAINING_VIDEO)
    }

    /**
     * Replace the current screen with TrainingVideoScreen.
     */
    fun replaceTrainingVideo(trainingId: Int, materialId: Int, from: String) {
        // Same as startTrainingVideo, but it swaps out the current screen instead of stacking a
        // new one, and the caller must pass from explicitly.
        replace(TrainingVideoAndroidScreen::class.java, TrainingVideoScreenArguments(trainingId, materialId, from))
        addMarkToCurrentScreen(TRAINING_VIDEO)
    }

    /**
     * Start FinalTest.
     */
    fun startFinalTest(id: Int) {
        forward(FinalTestAndroidScreen::class.java, TestArguments(id))
    }

    /**
     * Starts Final Test Details Screen.
     */
    fun showFinalTestDetails(finalTestId: Int, showBestResult: Boolean) {
        forward(
                FinalTestDetailsAndroidScreen::class.java,
                FinalTestDetailsArguments(finalTestId, showBestResult)
        )
    }

    /**
     * Starts Final Test Answers Screen.
     */
    fun showFinalTestAnswers(finalTestId: Int, showBestResult: Boolean, initialPosition: Int) {
        // The arguments constructor takes initialPosition before showBestResult, which is the
        // reverse of this method's parameter order.
        forward(
                FinalTestAnswersAndroidScreen::class.java,
                FinalTestAnswersArguments(finalTestId, initialPosition, showBestResult)
        )
    }

    /**
     * Close SearchScreen.
     */
    fun closeSearchScreen() {
        back()
    }

    /**
     * Start PdfScreen.
     *
     * @param title the title of the screen.
     * @param pdf the pdf file.
     * @param customSettings the pdf's settings.
     * @param callback passed to the pdf screen.
     */
    fun startPdfScreen(title: String, pdf: ApiFile, customSettings: PdfSettingsBean?, callback: () -> Unit) {
        // A file with no url is passed on as an empty string instead of null.
        forward(
                PdfAndroidScreen::class.java,
                PdfArguments(title, pdf.url.orEmpty(), customSettings, callback))
    }

    /**
     * Remove FinalTestPopup.
     */
    fun removeFinalTestPopup() {
        back()
    }

    /**
     * Return back to sections list.
     */
    open fun goBackToSections() {
        // Open, so subclasses can change the target; goBackToRootTests goes through this method
        // and picks up any override.
        back(SECTIONS)
    }

    /**
     * Start MainScreen.
     */
    open fun startHomeScreen() {
        // Sets the learning main screen as the root instead of pushing it on top.
        setRoot(LearnAndroidScreen::class.java)
    }

    /**
     * Each of the three interaction launchers passes the current screen's mark, taken before
     * forward, so the opened screen knows where it came from. It also passes the Boolean callback
     * through unchanged.
     */
    fun startInteractionVideo(interactionId: Int, function: (Boolean) -> Unit) {
        forward(
                InteractionVideoAndroidScreen::class.java,
                InteractionVideoScreenArguments(
                        interactionId,
                        getMarkFromCurrentScreen(),
                        function
                )
        )
    }

    fun startTestMcqScreen(interactionId: Int, function: (Boolean) -> Unit) {
        forward(
                TrainingVideoTestMcqAndroidScreen::class.java,
                TestInteractionScreenArguments(
                        interactionId,
                        getMarkFromCurrentScreen(),
                        function
                )
        )
    }

    fun startTestDndScreen(interactionId: Int, function: (Boolean) -> Unit) {
        forward(
                TrainingVideoTestDndAndroidScreen::class.java,
                TestInteractionScreenArguments(
                        interactionId,
                        getMarkFromCurrentScreen(),
                        function
                )
        )
    }

    fun goBackToRootTests() {
        goBackToSections()
    }

    fun goBackToTrainingVideo() {
        back(TRAINING_VIDEO)
    }

    /**
     * After returning to the training video screen, its arguments are rebuilt only if it is
     * actually the current screen. The training id is kept, interactionId takes the material slot,
     * and from is set to SECTIONS.
     */
    fun goBackToTrainingVideo(interactionId: Int, passed: Boolean) {
        back(TRAINING_VIDEO)
        (getCurrentScreen() as? TrainingVideoAndroidScreen)?.apply {
            val arguments = presenter.arguments
            setArguments(
                    TrainingVideoScreenArguments(arguments.trainingId, interactionId, SECTIONS))
        }
    }

    fun goBackToTrainingMenu() {
        back(TRAINING_MENU)
    }

    /**
     * Open a link from the current screen.
     *
     * @param url the link to open.
     * @param callback is called when the link was opened from the sections screen.
     */
    fun startBrowseUrl(url: String?, callback: () -> Unit) {
        // show is true only when a current screen exists, its view has an activity, and
        // UrlHandler.handleUrl returns true for it. Any null along the way gives false without
        // calling the handler.
        with(getCurrentScreen() as Screen<*, *, *, *, *>?) {
            val show = this != null &&
                    (this?.getView()?.activity).run {
                        if (this != null) {
                            urlHandler.handleUrl(this, url)
                        } else {
                            false
                        }
                    }
            // Only on the sections screen: a failed open shows a notice through its view, and a
            // successful open runs the callback. On any other screen neither happens.
            if (!show && this is SectionAndroidScreen) {
                (getView() as SectionAndroidView).showCantOpenUrlNotify()
            }
            if (show && (this is SectionAndroidScreen)) {
                callback()
            }
        }
    }

    /**
     * Start MaterialsScreen.
     */
    fun startMaterialsScreen(
            trainingId: Int,
            isAvailable: Boolean,
            sectionId: Int,
            materialId: Int
    ) {
        // A tablet gets the two-pane screen, whose SectionArguments also carry sectionId. A phone
        // gets the interactions screen, and sectionId is not used. Either way the MATERIALS mark
        // is then added.
        if (isTablet) {
            forward(
                    MaterialsTabletScreen::class.java,
                    SectionArguments(
                            isAvailable,
                            trainingId,
                            sectionId,
                            materialId
                    )
            )
        } else {
            forward(
                    InteractionsAndroidScreen::class.java,
                    MaterialArguments(
                            isAvailable,
                            trainingId,
                            materialId
                    )
            )
        }
        addMarkToCurrentScreen(MATERIALS)
    }

    /**
     * Update the right pane of MaterialsTabletScreen.
     */
    fun updateMaterialsScreen(
            trainingId: Int,
            isAvailable: Boolean,
            materialId: Int
    ) {
        // Does nothing unless the current screen is the tablet materials screen. Otherwise only
        // its right pane gets new MaterialArguments and the stack is left unchanged.
        with(getCurrentScreen() as? MaterialsTabletScreen) {
            this?.setArgumentsToRight(
                    MaterialArguments(
                            isAvailable,
                            trainingId,
                            materialId
                    )
            )
        }
    }

    /**
     * Go back to the screen with the given mark.
     */
    fun backTo(mark: String) {
        // Calls back on the underlying router directly with any mark string, such as MATERIALS or
        // TRAINING_MENU.
        router.back(mark)
    }

    /**
     * Start ScormScreen.
     */
    fun startScormScreen(title: String?, url: String, data: String?, callback: (String) -> Unit) {
        // mobileIncompatibility and webLinkToMaterial are always fixed here. Only url, title, data
        // and the data-update callback come from the caller.
        val arguments = ScormArguments(
                url = url,
                title = title,
                data = data,
                mobileIncompatibility = false,
                webLinkToMaterial = "",
                scormDataUpdate = callback
        )
        forward(ScormScreen::class.java, arguments)
    }

    /**
     * Start HtmlScreen.
     */
    fun startHtmlScreen(title: String?, url: String, status: String, callback: () -> Unit) {
        forward(HtmlScreen::class.java, HtmlArguments(url, title, callback, status))
    }

    /**
     * Start Tags Screen.
     */
    fun startTagsScreen(categoryId: Int, callback: (String) -> Unit) {
        forward(TagsScreen::class.java, TagsArgument(categoryId, callback))
    }

    /**
     * SECTIONS is private, so outside code can reach that mark only through goBackToSections or
     * goBackToRootTests. The other marks are public so callers can pass them to backTo.
     */
    companion object {
        const val MATERIALS = "materials"
        private const val SECTIONS = "sections"
        const val TRAINING_VIDEO = "training_video"
        const val TRAINING_MENU = "training_menu"
    }
}
