/*
 * Maps the attestation module's navigation requests onto the shared test router. Each start method
 * pushes one screen class with its arguments object, and start builds the first stack from an
 * optional deeplink. Tests, interviews and competencies each have their own details screen, chosen
 * by category for deeplinks. Test and competency details screens get the TESTS_DETAILS_SCREEN
 * mark, and goBackToTestDetails and startCompetencyProcessScreen later unwind to it, so those
 * screens must be opened through their start methods for these return paths to work.
 */
package com.elberex.attestation

import com.elberex.attestation.deeplinks.AttestationCategory
import com.elberex.attestation.deeplinks.AttestationParser
import com.elberex.attestation.screens.attestation.AttestationHomeScreen
import com.elberex.attestation.screens.attestation.AttestationTabArguments
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.attestation.screens.competencies.competencies_answers.CompetenciesAnswersArguments
import com.elberex.attestation.screens.competencies.competencies_answers.CompetenciesAnswersScreen
import com.elberex.attestation.screens.competencies.competencies_answers_grid.CompetenciesAnswersGridArguments
import com.elberex.attestation.screens.competencies.competencies_answers_grid.CompetenciesAnswersGridScreen
import com.elberex.attestation.screens.competencies.competencies_result.CompetenciesResultScreen
import com.elberex.attestation.screens.competencies.competencies_result_details.CompetenciesResultDetailsArguments
import com.elberex.attestation.screens.competencies.competencies_result_details.CompetenciesResultDetailsScreen
import com.elberex.attestation.screens.competencies.competencies_result_details.CompetencyFilter
import com.elberex.attestation.screens.competencies.competency_process.CompetencyProcessArg
import com.elberex.attestation.screens.competencies.competency_process.CompetencyProcessScreen
import com.elberex.attestation.screens.competencies.competenies_details.CompetenciesDetailsWrapperScreen
import com.elberex.attestation.screens.competencies.process_alert.CompetencyProcessAlertAndroidScreen
import com.elberex.attestation.screens.interviews.details.InterviewDetailsAndroidScreen
import com.elberex.attestation.screens.interviews.details.InterviewDetailsArguments
import com.elberex.attestation.screens.interviews.process.InterviewProcessScreen
import com.elberex.attestation.screens.interviews.result.InterviewResultAndroidScreen
import com.elberex.attestation.screens.interviews.result.InterviewResultArguments
import com.elberex.attestation.screens.tests.answers.TestAnswersAndroidScreen
import com.elberex.attestation.screens.tests.answers.TestAnswersArguments
import com.elberex.attestation.screens.tests.details.TestDetailsAndroidScreen
import com.elberex.attestation.screens.tests.details.TestDetailsArguments
import com.elberex.attestation.screens.tests.grid_answers.TestAnswersGridAndroidScreen
import com.elberex.attestation.screens.tests.grid_answers.TestAnswersGridArguments
import com.elberex.attestation.screens.tests.process.AttestationAndroidScreen
import com.elberex.attestation.screens.tests.process_alert.TestProcessAlertAndroidScreen
import com.elberex.attestation.screens.tests.process_alert.TestProcessAlertArguments
import com.elberex.attestation.screens.tests.results.TestResultAndroidScreen
import com.elberex.attestation.screens.tests.results.TestResultArguments
import com.elberex.core.parser.Deeplink
import com.elberex.finaltest.routing.CommonTestRouter
import com.elberex.finaltest.screens.common_test.TestArguments
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

/**
 * Gets the generic screen router by injection and passes it to CommonTestRouter, whose forward,
 * back, mark and buffer calls every method here relies on.
 */
class AttestationAndroidRouter @Inject constructor(router: Router<Screen<*, *, *, *, *>>) :
    CommonTestRouter(router) {

    /**
     * Mark names are attached to stack entries so that later back calls can find them by string.
     * The details mark is shared by tests and competencies.
     */
    companion object {
        const val HOME_SCREEN: String = "home"
        const val TESTS_DETAILS_SCREEN: String = "tests_details"
    }

    /**
     * Used only by start, to turn a deeplink into a category and a material id.
     */
    private val parser = AttestationParser()

    /**
     * With a deeplink, the home screen is opened on the deeplink's category tab, followed by that
     * category's details screen when a material is given. For example, INTERVIEWS with materialId
     * 42 gives home with tab "interviews", then InterviewDetailsAndroidScreen with
     * InterviewDetailsArguments(42). Without a deeplink, only the plain home screen is added, with
     * no tab arguments.
     */
    override fun start(deeplink: Deeplink?) {
        if (deeplink != null) {
            val data = parser.parse(deeplink)
            addScreenToBuffer {
                forward(AttestationHomeScreen::class.java)
                // The tab argument is set on the screen that was just forwarded, so it must come
                // after the forward call inside the same block.
                currentScreen?.setArguments(AttestationTabArguments(getCategoryString(data.category)))
            }
            // -1 means the deeplink points only to a category tab, without a material
            if (data.materialId != -1) {
                addScreenToBuffer {
                    forward(getScreenDetailsClassByCategory(data.category),
                            getArgumentsScreenDetails(data.category, data.materialId))
                }
            }
        }
        if (deeplink == null) {
            addScreenToBuffer {
                forward(AttestationHomeScreen::class.java)
            }
        }
    }

    /**
     * Works in pairs with getArgumentsScreenDetails, because both switch on the same category.
     * Since these when expressions must cover every enum value, a new category needs a branch
     * here, there and in getCategoryString.
     */
    fun getScreenDetailsClassByCategory(category: AttestationCategory): Class<out Screen<AttestationAndroidRouter, *, *, out Interactor, out ScreenArguments>> =
            when (category) {
                AttestationCategory.TESTS -> TestDetailsAndroidScreen::class.java
                AttestationCategory.INTERVIEWS -> InterviewDetailsAndroidScreen::class.java
                AttestationCategory.COMPETENCIES -> CompetenciesDetailsWrapperScreen::class.java
            }

    fun getArgumentsScreenDetails(category: AttestationCategory, materialId: Int): ScreenArguments =
            when (category) {
                AttestationCategory.TESTS -> TestDetailsArguments(materialId)
                AttestationCategory.INTERVIEWS -> InterviewDetailsArguments(materialId)
                AttestationCategory.COMPETENCIES -> CompetenciesArguments(materialId)
            }

    /**
     * These strings become the home screen's tab argument in start.
     */
    fun getCategoryString(category: AttestationCategory): String =
            when (category) {
                AttestationCategory.TESTS -> "tests"
                AttestationCategory.INTERVIEWS -> "interviews"
                AttestationCategory.COMPETENCIES -> "competencies"
            }

    private fun handleArgumentsLocal() {
        setRoot(AttestationHomeScreen::class.java)
        addMarkToCurrentScreen(HOME_SCREEN)
    }

    /**
     * The mark lets goBackToTestDetails return here from deeper test screens.
     */
    fun startTestDetailsScreen(id: Int) {
        forward(TestDetailsAndroidScreen::class.java, TestDetailsArguments(id))
        addMarkToCurrentScreen(TESTS_DETAILS_SCREEN)
    }

    fun startTestFinalDetailsScreen(id: Int, best: Boolean) {
        forward(TestAnswersGridAndroidScreen::class.java, TestAnswersGridArguments(id, best))
    }

    /**
     * This method and the next open the same alert screen and differ only in the kind string
     * passed in TestProcessAlertArguments. startCompetencyProccesAlertScreen further down uses a
     * separate competency alert screen.
     */
    fun startTestProcessAlertScreen(id: Int) {
        forward(TestProcessAlertAndroidScreen::class.java, TestProcessAlertArguments(id, "test"))
    }
    fun startCompetencyProcessAlertScreen(id: Int) {
        forward(TestProcessAlertAndroidScreen::class.java,TestProcessAlertArguments(id,"competency"))
    }

    fun startTestProcessScreen(id: Int) {
        forward(AttestationAndroidScreen::class.java, TestArguments(id))
    }

    fun startInterviewDetailsScreen(id: Int) {
        forward(InterviewDetailsAndroidScreen::class.java, InterviewDetailsArguments(id))
    }

    fun startInterviewProcessScreen(id: Int) {
        forward(InterviewProcessScreen::class.java, TestArguments(id))
    }

    /**
     * In TestAnswersArguments, position comes before showBest, which is the reverse of this
     * method's parameters.
     */
    fun startTestFinalDetailsAnswer(id: Int, showBest: Boolean, position: Int) {
        forward(TestAnswersAndroidScreen::class.java, TestAnswersArguments(id, position, showBest))
    }

    fun startInterviewResultScreen(name: String) {
        forward(InterviewResultAndroidScreen::class.java, InterviewResultArguments(name))
    }

    /**
     * Back to the home screen, the module's root (nothing sets the HOME_SCREEN mark).
     */
    @Deprecated("", replaceWith = ReplaceWith("goBackToCommonHome()"))
    fun goBackToHome() {
        goBackToCommonHome()
    }

    override fun goBackToRootTests() {
        goBackToCommonHome()
    }

    override fun startTestResultScreen(id: Int, isTimeOver: Boolean) {
        forward(TestResultAndroidScreen::class.java, TestResultArguments(id, isTimeOver))
    }

    /**
     * For callers with no time-out information; the attempt is treated as not timed out.
     */
    override fun startTestResultScreen(id: Int) {
        startTestResultScreen(id, false)
    }

    /**
     * Unwinds to the nearest entry marked TESTS_DETAILS_SCREEN. If the current entry still lacks
     * that mark afterwards, none was reached, and it falls back to the common home. Because
     * competency details uses the same mark, this can also land on a competency details screen.
     */
    fun goBackToTestDetails() {
        back(TESTS_DETAILS_SCREEN)
        if (router.currentItemNode?.data?.mark != TESTS_DETAILS_SCREEN) {
            goBackToRootTests()
        }
    }

    /**
     * It reuses the test-details mark, so goBackToTestDetails and startCompetencyProcessScreen
     * both target this screen too.
     */
    fun startCompetencyDetailsScreen(id: Int) {
        forward(CompetenciesDetailsWrapperScreen::class.java, CompetenciesArguments(id))
        addMarkToCurrentScreen(TESTS_DETAILS_SCREEN)
    }

    fun startCompetencyResultScreen(id: Int) {
        forward(CompetenciesResultScreen::class.java, CompetenciesArguments(id))
    }

    /**
     * Uses the Best filter when the caller passes none.
     */
    fun startCompetencyResultDetailsScreen(id: Int, filter: CompetencyFilter = CompetencyFilter.Best) {
        forward(CompetenciesResultDetailsScreen::class.java, CompetenciesResultDetailsArguments(id, filter))
    }

    fun startCompetencyAnswersGridScreen(id: Int) {
        forward(CompetenciesAnswersGridScreen::class.java, CompetenciesAnswersGridArguments(id))
    }

    fun startCompetencyAnswersScreen(id: Int, position: Int) {
        forward(CompetenciesAnswersScreen::class.java, CompetenciesAnswersArguments(id, position))
    }

    fun startCompetencyProcessScreen(id: Int) {
        // Going back to the marked details screen first removes whatever sits above it, such as an
        // alert, so the process screen opens directly on top of the details screen.
        back(TESTS_DETAILS_SCREEN)
        forward(CompetencyProcessScreen::class.java, CompetencyProcessArg(id))
    }

    /**
     * Opens the competency-specific alert screen with CompetenciesArguments, unlike
     * startCompetencyProcessAlertScreen, which reuses the test alert screen.
     */
    fun startCompetencyProccesAlertScreen(id: Int) {
        forward(CompetencyProcessAlertAndroidScreen::class.java, CompetenciesArguments(id))
    }
}
