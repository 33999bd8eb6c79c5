/*
 * Reports attestation activity to the app's analytics manager: starting, opening, completing and
 * interrupting tests, surveys, interviews and competency tests, plus downloads, favourites and
 * question sets that came back empty. The three start methods all send the same action,
 * "started_learning_content", and tell content apart by a "content_type" attribute and a formatted
 * "content_name". Every other method sends a bare action name with no attributes. The manager is
 * looked up once, when an instance is built, so the application and its assembly must already be
 * set up before this class is created.
 */
package com.elberex.attestation

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.Attribute
import javax.inject.Singleton

@Singleton
class AttestationAnalyticService {

    /**
     * Action names sent as-is, except START_TEST, START_SURVEY and START_COMPETENCY_TEST, which
     * are used only as "content_type" attribute values on the shared start action.
     */
    companion object AttestationAnalytic {
        const val START_TEST = "evaluation_test"
        const val START_SURVEY = "evaluation_survey"
        const val START_COMPETENCY_TEST = "competency_test"
        const val TESTS_TAB_OPEN = "evaluation_tests_tab_open"
        const val TEST_OPEN = "evaluation_test_open_btn"
        const val TEST_COMPLETE = "evaluation_test_complete_btn"
        const val TEST_BREAK = "evaluation_test_break_btn"
        const val TEST_TIME_LEFT = "evaluation_test_time_left_btn"
        const val TEST_INTERRUPT = "evaluation_test_interrupt_btn"
        const val TEST_DETAILS = "evaluation_test_details_btn"
        const val TEST_DOWNLOAD_CONTENT = "evaluation_test_download_content_btn"
        const val TEST_DELETE_CONTENT = "evaluation_test_delete_content_btn"
        const val SURVEYS_OPEN = "evaluation_surveys_tab_open"
        const val INTERVIEW_OPEN = "evaluation_interview_open_btn"
        const val SURVEYS_COMPLETE = "evaluation_survey_complete_btn"
        const val INTERVIEW_BREAK = "evaluation_interview_break_btn"
        const val INTERVIEW_DOWNLOAD_CONTENT = "evaluation_interview_download_content_btn"
        const val INTERVIEW_DELETE_CONTENT = "evaluation_interview_delete_content_btn"
        const val DOWNLOAD_CONTENT_IMMEDIATELY = "downloads_download_first_btn"
    }

    /**
     * Fetched eagerly at construction, unlike the lazy lookup elsewhere, so building this object
     * before the application exists fails at once rather than at the first event.
     */
    private val manager: AnalyticManager =
        BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)

    /**
     * The name is built as "[id] name", so testId 12 and testName "Intro" give "[12] Intro"; with
     * Java's formatter a null id or name prints as "null", e.g. "[null] Intro".
     */
    fun sendTestStartEvent(testId: Int?, testName: String?) {

        manager.sendAction(
                "started_learning_content",
                Attribute("content_name", "[%d] %s".format(testId, testName)),
                Attribute("content_type", START_TEST)
                )
    }

    /**
     * Same action and name format as the test start, told apart only by the "content_type"
     * attribute carrying START_SURVEY.
     */
    fun sendSurveyStartEvent(surveyId: Int?, surveyName: String?) {

        manager.sendAction(
                "started_learning_content",
                Attribute("content_name", "[%d] %s".format(surveyId, surveyName)),
                Attribute("content_type", START_SURVEY)
                )
    }

    /**
     * Unlike the other two start methods, the id here is non-null, so the bracketed part always
     * holds a number.
     */
    fun sendCompetencyTestStartEvent(testId: Int, testName: String?) {

        manager.sendAction(
                "started_learning_content",
                Attribute("content_name", "[%d] %s".format(testId, testName)),
                Attribute("content_type", START_COMPETENCY_TEST)
                )
    }

    fun sendTestsTabOpenEvent() {

        // From here on each method sends only the action name, with no attributes attached.
        manager.sendAction(TESTS_TAB_OPEN)
    }

    fun sendTestOpenClickEvent() {

        manager.sendAction(TEST_OPEN)
    }

    fun sendTestCompleteClickEvent() {

        manager.sendAction(TEST_COMPLETE)
    }

    fun sendTestBreakClickEvent() {

        manager.sendAction(TEST_BREAK)
    }

    fun sendTestTimeLeftEvent() {

        manager.sendAction(TEST_TIME_LEFT)
    }

    fun sendTestInterruptEvent() {

        manager.sendAction(TEST_INTERRUPT)
    }

    fun sendTestDetailsClickEvent() {

        manager.sendAction(TEST_DETAILS)
    }

    fun sendTestDownloadContentClickEvent() {

        manager.sendAction(TEST_DOWNLOAD_CONTENT)
    }

    fun sendTestDeleteContentClickEvent() {

        manager.sendAction(TEST_DELETE_CONTENT)
    }

    //surveys
    fun sendSurveysTabOpenEvent() {

        // Survey-tab and interview events use the companion constants, while the competency events
        // below pass their names as literals.
        manager.sendAction(SURVEYS_OPEN)
    }

    fun sendInterviewOpenClickEvent() {

        manager.sendAction(INTERVIEW_OPEN)
    }

    fun sendSurveyCompleteClickEvent() {

        manager.sendAction(SURVEYS_COMPLETE)
    }

    fun sendInterviewBreakClickEvent() {

        manager.sendAction(INTERVIEW_BREAK)
    }

    fun sendInterviewDownloadContentClickEvent() {

        manager.sendAction(INTERVIEW_DOWNLOAD_CONTENT)
    }

    fun sendInterviewDeleteContentClickEvent() {

        manager.sendAction(INTERVIEW_DELETE_CONTENT)
    }

    //competency
    fun sendCompetencyModuleOpenEvent() {

        // These competency action names exist only inline here, so renaming one means editing the
        // string at its call site.
        manager.sendAction("competency_module_open")
    }

    fun sendCompetencyTestOpenEvent() {

        manager.sendAction("competency_test_open_btn")
    }

    fun sendCompetencyTestCompletedEvent() {

        manager.sendAction("competency_test_complete_btn")
    }

    fun sendCompetencyTestBreakEvent() {

        manager.sendAction("competency_test_break_btn")
    }

    fun sendCompetencyTestTimeLeftEvent() {

        manager.sendAction("competency_test_time_left_btn")
    }

    fun sendCompetencyTestInterruptEvent() {

        manager.sendAction("competency_test_interrupt_btn")
    }

    fun sendCompetencyTestDetailsOpenEvent() {

        manager.sendAction("competency_test_details_btn")
    }

    fun sendCompetencyDetailsSkillsListOpenEvent() {

        manager.sendAction("competency_details_skills_list_btn")
    }

    //downloads
    fun sendDownloadImmediatelyEvent() {

        // Carries a "downloads_" prefix rather than an "evaluation_" one, so it is grouped apart
        // from the test and interview download events.
        manager.sendAction(DOWNLOAD_CONTENT_IMMEDIATELY)
    }

    //test add to favorite
    fun sendTestAddToFavoriteEvent() {

        manager.sendAction("evaluation_test_add_to_favorite_btn")
    }


    fun sendSurveyAddToFavoriteEvent() {

        manager.sendAction("evaluation_surveys_add_to_favorite_btn")
    }

    fun sendCompetencyTestAddToFavoriteEvent() {

        manager.sendAction("competency_test_add_to_favorite_btn")
    }

    //case when with load test / prof test loaded empty list questions or answers
    fun sendTestEmptyQuestionsOrAnswersEvent() {

        // Sent when the test data arrived but held no questions or answers, as opposed to the
        // load-time case below.
        manager.sendAction("android_attestation_test_no_questions")
    }

    fun sendTestLoadNoQuestionsOrAnswersEvent() {

        manager.sendAction("android_attestation_test_load_no_questions")
    }

    /**
     * The prof-test pair mirrors the two test events above under its own action names, so the two
     * kinds of test are counted separately.
     */
    fun sendProfTestEmptyQuestionsOrAnswersEvent() {

        manager.sendAction("android_attestation_prof_test_no_questions")
    }

    fun sendProfTestLoadNoQuestionsOrAnswersEvent() {

        manager.sendAction("android_attestation_prof_test_load_no_questions")
    }
}
