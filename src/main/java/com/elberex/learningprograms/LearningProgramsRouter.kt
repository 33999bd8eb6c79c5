/*
 * Routes the learning programs feature to its screens. Almost every public method builds an
 * arguments object and, through BaseRouter helpers on the injected Router, either pushes a screen
 * class with forward, swaps the current screen with replace, or starts a fresh stack with setRoot.
 * start turns a deeplink into a chain of screens queued with addScreenToBuffer. The details screen
 * is tagged with the LEARNING_PROGRAM mark so that goBackToLearningProgramScreen can return to it
 * later. Callbacks and ResultListener values travel inside the arguments so the opened screens can
 * report results to their callers.
 */
package com.elberex.learningprograms

import com.elberex.core.data.ComponentData
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.ResultListener
import com.elberex.core.screens.pdf.PdfAndroidScreen
import com.elberex.core.screens.pdf.PdfArguments
import com.elberex.core.screens.presentation.html.HtmlArguments
import com.elberex.core.screens.presentation.html.HtmlScreen
import com.elberex.core.screens.presentation.scorm.ScormArguments
import com.elberex.learningprograms.deeplinks.LearningProgramParser
import com.elberex.learningprograms.screens.assessments_and_reviews.AssessmentsAndReviewsScreen
import com.elberex.learningprograms.screens.assessments_and_reviews.AssessmentsAndReviewsScreenArguments
import com.elberex.learningprograms.screens.description.DescriptionDetailsArguments
import com.elberex.learningprograms.screens.description.DescriptionDetailsScreen
import com.elberex.learningprograms.screens.details.LearningProgramDetailsArgument
import com.elberex.learningprograms.screens.details.LearningProgramDetailsScreen
import com.elberex.learningprograms.screens.details.LearningProgramDetailsView
import com.elberex.learningprograms.screens.details.PhoneLearningProgramDetailsScreen
import com.elberex.learningprograms.screens.details.TabletLearningProgramDetailsScreen
import com.elberex.learningprograms.screens.edit_rating.EditRatingScreen
import com.elberex.learningprograms.screens.edit_rating.EditRatingScreenArguments
import com.elberex.learningprograms.screens.interactions.ListInteractionsScreen
import com.elberex.learningprograms.screens.interactions.ListInteractionsScreenArguments
import com.elberex.learningprograms.screens.interactions.dnd.ProgramMaterialInteractionDndScreen
import com.elberex.learningprograms.screens.interactions.dnd.ProgramMaterialInteractionDndScreenArgument
import com.elberex.learningprograms.screens.interactions.mcq.ProgramMaterialInteractionMcqAndroidScreen
import com.elberex.learningprograms.screens.interactions.mcq.ProgramMaterialInteractionMcqArguments
import com.elberex.learningprograms.screens.interactions.video.ProgramMaterialInteractionVideoScreen
import com.elberex.learningprograms.screens.interactions.video.ProgramMaterialInteractionVideoScreenArguments
import com.elberex.learningprograms.screens.longread.LongreadScreen
import com.elberex.learningprograms.screens.longread.LongreadScreenArguments
import com.elberex.learningprograms.screens.longread_contents.LongreadContentsArguments
import com.elberex.learningprograms.screens.longread_contents.LongreadContentsScreen
import com.elberex.learningprograms.screens.main.LearningProgramsScreen
import com.elberex.learningprograms.screens.material_not_available.MaterialNotAvailableArguments
import com.elberex.learningprograms.screens.material_not_available.MaterialNotAvailableScreen
import com.elberex.learningprograms.screens.more.LearningProgramMoreAndroidScreen
import com.elberex.learningprograms.screens.more.LearningProgramMoreScreenArguments
import com.elberex.learningprograms.screens.scorm.ProgramScormScreen
import com.elberex.learningprograms.screens.tags.LearnProgramTagsScreen
import com.elberex.learningprograms.screens.tags.TagsArgument
import com.elberex.learningprograms.screens.test.answers.LearningProgramsMaterialTestAnswersArguments
import com.elberex.learningprograms.screens.test.answers.LearningProgramsMaterialTestAnswersScreen
import com.elberex.learningprograms.screens.test.grid_answers.LearningProgramsMaterialTestGridAnswersArguments
import com.elberex.learningprograms.screens.test.grid_answers.LearningProgramsMaterialTestGridAnswersScreen
import com.elberex.learningprograms.screens.test.process.ProgramMaterialTestArguments
import com.elberex.learningprograms.screens.test.process.ProgramMaterialTestScreen
import com.elberex.learningprograms.screens.video.ProgramVideoAndroidScreen
import com.elberex.learningprograms.screens.video.ProgramVideoScreenArguments
import com.elberex.router.Router
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * isTablet is injected once and stays fixed for this router's lifetime. Its only job here is to
 * choose the phone or tablet details screen in getNeededDetailsScreen.
 */
class LearningProgramsRouter @Inject constructor(
    router: Router<Screen<*, *, *, *, *>>,
    @IsTablet private val isTablet: Boolean
) : BaseRouter(router) {

    /**
     * The parser is created by this router rather than injected, and only start uses it.
     */
    private val parser = LearningProgramParser()
    companion object {
        // This is the mark name that start and startLearnProgramDetailsScreen put on the details
        // screen, and the same name goBackToLearningProgramScreen passes to router.back. Renaming
        // it in one place alone would break the back-navigation target.
        const val LEARNING_PROGRAM = "learning_program"
        const val LIST_INTERACTIONS = "list_interactions"
    }
    /**
     * The null and non-null branches exclude each other, so exactly one set of screens is queued.
     * For a parsed deeplink, the main list is always queued first. Details follows if
     * learningProgramId is present, then the category screen if categoryId is present. For
     * example, data with program 5 and category 3 queues the list, details(5) and more(3), in that
     * order.
     */
    override fun start(deeplink: Deeplink?) {
        if (deeplink != null) {
            parser.parse(deeplink).let { data ->
                addScreenToBuffer {
                    forward(
                        LearningProgramsScreen::class.java
                    )
                }
                // Only the program id is passed, so the details argument's materialId keeps its
                // default. The mark is added inside the same buffered block, after forward, so it
                // lands on this details screen.
                data.learningProgramId?.let {
                    addScreenToBuffer {
                        forward(
                            getNeededDetailsScreen(),
                            LearningProgramDetailsArgument(it)
                        )
                        addMarkToCurrentScreen(LEARNING_PROGRAM)
                    }
                }
                // A category opened from a deeplink starts with an empty filter array, whereas
                // startLearnProgramMoreScreen takes its filters from the caller.
                data.categoryId?.let {
                    addScreenToBuffer {
                        forward(
                            LearningProgramMoreAndroidScreen::class.java,
                            LearningProgramMoreScreenArguments(it, BooleanArray(0))
                        )
                    }
                }
            }
        }
        // Without a deeplink, only the main list screen is queued.
        if (deeplink == null)
            addScreenToBuffer { forward(LearningProgramsScreen::class.java) }
    }

    /**
     * The callback goes to the tags screen inside TagsArgument. That screen supplies the String it
     * receives.
     */
    fun startTagsScreen(categoryId: Int, callback: (String) -> Unit) {
        forward(
            LearnProgramTagsScreen::class.java,
            TagsArgument(categoryId, callback)
        )
    }

    /**
     * When isSkipHomeScreen is true, setRoot makes the details screen the new root; otherwise
     * details is pushed on top of the current screen. materialId defaults to null and is handed to
     * the details argument unchanged.
     */
    fun startLearnProgramDetailsScreen(
        id: Int,
        isSkipHomeScreen: Boolean = false,
        materialId: Int? = null
    ) {
        if (isSkipHomeScreen){
            setRoot(
                getNeededDetailsScreen(),
                LearningProgramDetailsArgument(id,materialId)
                )
        } else {
            forward(
                getNeededDetailsScreen(),
                LearningProgramDetailsArgument(id, materialId)
            )
        }

        // This runs after either branch, so the mark always attaches to the details screen that
        // was just opened. That lets goBackToLearningProgramScreen find it.
        addMarkToCurrentScreen(LEARNING_PROGRAM)
    }

    /**
     * Returns a class rather than an instance, because forward and setRoot take the screen class
     * plus a separate arguments object.
     */
    private fun getNeededDetailsScreen(): Class<out LearningProgramDetailsScreen<out LearningProgramDetailsView>> {
        return if (isTablet)
            TabletLearningProgramDetailsScreen::class.java
        else
            PhoneLearningProgramDetailsScreen::class.java
    }

    /**
     * Uses the same root-or-push choice as the details method. The caller's filters array is
     * passed straight into the arguments.
     */
    fun startLearnProgramMoreScreen(categoryId: Int, filters: BooleanArray, isSkipHomeScreen: Boolean) {
            if (isSkipHomeScreen){
                setRoot(
                    LearningProgramMoreAndroidScreen::class.java,
                    LearningProgramMoreScreenArguments(categoryId, filters)
                )
            } else {
                forward(
                    LearningProgramMoreAndroidScreen::class.java,
                    LearningProgramMoreScreenArguments(categoryId, filters)
                )
            }
    }

    /**
     * Both customSettings and callback may be null; callback is null when omitted.
     */
    fun startPdfScreen(title: String, url: String,customSettings: PdfSettingsBean?, callback: (() -> Unit)? = null) {
        forward(
            PdfAndroidScreen::class.java,
            PdfArguments(title, url, customSettings, callback)
        )
    }

    /**
     * ScormArguments takes url before title, which is the reverse of this method's parameter
     * order. Swapping them while editing would silently exchange the two strings.
     */
    fun startScormScreen(
        title: String,
        url: String,
        data: String?,
        mobileIncompatibility: Boolean,
        webLinkToMaterial: String,
        analyticArgs: Map<String, Any>,
        function: (String) -> Unit
    ) {
        forward(
            ProgramScormScreen::class.java,
            ScormArguments(url, title, data, mobileIncompatibility,webLinkToMaterial,analyticArgs, function)
        )
    }

    /**
     * A null status becomes "none" before HtmlArguments is built. As with SCORM, the arguments
     * order url, title, callback, status differs from the parameter order.
     */
    fun startHtmlScreen(title: String?, url: String, status: String?, function: () -> Unit) {
        forward(
            HtmlScreen::class.java,
            HtmlArguments(url, title, function, status ?: "none")
        )
    }

    /**
     * All component data is forwarded unchanged; any of the three ComponentData values may be
     * null.
     */
    fun startDescriptionScreen(
        programId: Int,
        header: ComponentData?,
        programProgressComponent: ComponentData?,
        ratingComponent: ComponentData?,
        isPassedProgram: Boolean,
        isFeedbackAvailable: Boolean
    ) {
        forward(
            DescriptionDetailsScreen::class.java,
            DescriptionDetailsArguments(
                programId,
                header,
                programProgressComponent,
                ratingComponent,
                isPassedProgram,
                isFeedbackAvailable
            )
        )
    }

    /**
     * Arguments are built in the order fromMaterial, callback, id, which differs from the
     * parameter order only in where id sits.
     */
    fun startMaterialNotAvailableScreen(
        fromMaterial: Boolean,
        downloadMaterialsCallback: ResultListener<Any>,
        id: Int
    ) {
        forward(
            MaterialNotAvailableScreen::class.java,
            MaterialNotAvailableArguments(fromMaterial,downloadMaterialsCallback,id)
        )
    }

    fun startMaterialTestScreen(materialId: Int, programId: Int) {
        forward(
            ProgramMaterialTestScreen::class.java,
            ProgramMaterialTestArguments(materialId, programId)
        )
    }

    /**
     * This opens no new screen; it calls router.back() to leave the current one.
     */
    fun startMaterialTestResultScreen(materialId: Int) {
        router.back()
    }

    /**
     * Pops back to the screen marked LEARNING_PROGRAM. Such a mark exists only if a details screen
     * was opened through start or startLearnProgramDetailsScreen.
     */
    fun goBackToLearningProgramScreen() {
        router.back(LEARNING_PROGRAM)
    }

    fun startMaterialTestAnswersGridScreen(
        materialId: Int,
        programId: Int,
        isShowBestResult: Boolean
    ) {
        forward(
            LearningProgramsMaterialTestGridAnswersScreen::class.java,
            LearningProgramsMaterialTestGridAnswersArguments(
                materialId,
                programId,
                isShowBestResult
            )
        )
    }

    fun startMaterialTestAnswersScreen(materialId: Int, isShowBestResult: Boolean, position: Int) {
        forward(
            LearningProgramsMaterialTestAnswersScreen::class.java,
            LearningProgramsMaterialTestAnswersArguments(materialId, isShowBestResult, position)
        )
    }

    /**
     * If the current screen is already a video screen, replace swaps it for the new material
     * instead of stacking a second video screen. For example, playing material 7 and then starting
     * material 8 leaves one video screen showing material 8.
     */
    fun startMaterialVideoScreen(programId: Int, materialId: Int) {
        val arguments = ProgramVideoScreenArguments(programId = programId, materialId = materialId)
        if (getCurrentScreen() is ProgramVideoAndroidScreen) {
            replace(
                ProgramVideoAndroidScreen::class.java,
                arguments
            )
        } else{
            forward(
                ProgramVideoAndroidScreen::class.java,
                arguments
            )
        }
    }

    /**
     * Uses the same replace-or-forward logic as startMaterialVideoScreen; here id is the program
     * id.
     */
    fun goBackToVideo(id: Int, materialId: Int) {
        val arguments = ProgramVideoScreenArguments(programId = id, materialId = materialId)
        if (getCurrentScreen() is ProgramVideoAndroidScreen) {
            replace(
                ProgramVideoAndroidScreen::class.java,
                arguments
            )
        } else{
            forward(
                ProgramVideoAndroidScreen::class.java,
                arguments
            )
        }
    }

    /**
     * Material id comes before program id in both the signature and the arguments.
     */
    fun startMaterialListInteraction(materialId: Int, programId: Int) {
        forward(
            ListInteractionsScreen::class.java,
            ListInteractionsScreenArguments(materialId, programId)
        )
    }

    /**
     * onComplete defaults to a no-op, so callers that don't need the Boolean result can leave it
     * out. fromMenu is passed through as given.
     */
    fun startMaterialInteractionMcq(materialId: Int, interactionId: Int, fromMenu: Boolean, onComplete: (Boolean) -> Unit = {}) {
        forward(
            ProgramMaterialInteractionMcqAndroidScreen::class.java,
            ProgramMaterialInteractionMcqArguments(materialId, interactionId,fromMenu,onComplete)
        )
    }

    /**
     * fromScreen defaults to false and onComplete to a no-op. Both are passed to the drag-and-drop
     * screen together with the ids.
     */
    fun startMaterialInteractionDnd(
        materialId: Int,
        interactionId: Int,
        fromScreen: Boolean = false,
        onComplete: (Boolean) -> Unit = {}
    ) {
        forward(
            ProgramMaterialInteractionDndScreen::class.java,
            ProgramMaterialInteractionDndScreenArgument(materialId, interactionId,fromScreen,onComplete)
        )
    }

    /**
     * Only the two ids are passed; this interaction screen gets no completion callback.
     */
    fun startMaterialInteractionVideo(materialId: Int, interactionId: Int) {
        forward(
            ProgramMaterialInteractionVideoScreen::class.java,
            ProgramMaterialInteractionVideoScreenArguments(materialId, interactionId)
        )
    }

    /**
     * The current rating is passed as a Float together with the program id and the
     * isChangeAssessments flag.
     */
    fun startEditRatingScreen(rating: Float, learningProgramId: Int, isChangeAssessments: Boolean) {
        forward(
            EditRatingScreen::class.java,
            EditRatingScreenArguments(rating, learningProgramId, isChangeAssessments)
        )
    }

    /**
     * The program id and two flags go in unchanged, in the same order as the parameters.
     */
    fun startAssessmentsAndReviewsScreen(
        programId: Int,
        isFinishedProgram: Boolean,
        isFeedbackAvailable: Boolean
    ) {
        forward(
            AssessmentsAndReviewsScreen::class.java,
            AssessmentsAndReviewsScreenArguments(programId, isFinishedProgram, isFeedbackAvailable)
        )
    }

    /**
     * The download status is passed as a String, unlike the HTML screen, which substitutes "none"
     * for a null status.
     */
    fun startLongreadScreen (
        id: Int,
        title: String,
        downloadStatus : String,
    ) {
        forward(
            LongreadScreen::class.java,
            LongreadScreenArguments(id, title,downloadStatus)
        )
    }

    /**
     * The uuid String is passed with the longread id in parameter order.
     */
    fun startLongreadContentsScreen(
        id: Int,
        uuid: String
    ){
        forward(
            LongreadContentsScreen::class.java,
            LongreadContentsArguments(id, uuid)
        )
    }
}
