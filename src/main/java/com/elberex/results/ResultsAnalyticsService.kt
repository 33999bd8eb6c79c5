/*
 * Reports user actions in the results section to the injected AnalyticManager. These cover
 * switching among the learning, KPI and certificates tabs, using the filter, opening materials or
 * their statistics, KPI action buttons, and opening or sharing certificates. Each public method
 * passes exactly one fixed event-name constant to sendAction and returns nothing. The class keeps
 * no state, so the methods can be called in any order and any number of times.
 */
package com.elberex.results

import com.elberex.core.services.analytics.AnalyticManager

import javax.inject.Inject

class ResultsAnalyticsService @Inject constructor(
    private val analyticTracker: AnalyticManager
) {

    /**
     * Only the string values reach sendAction. Renaming a constant leaves the reported events
     * unchanged, while editing a string changes the name recorded from then on.
     */
    companion object {
        private const val RESULTS_OPEN = "myresults_learning_tab_open"
        private const val KPI_OPEN = "myresults_kpi_tab_open"
        private const val CERTIFICATES_OPEN = "myresults_certificates_tab_open"
        /**
         * Sent by sendFilterApplyEvent: the constant says open and the method says apply, but both
         * refer to this one event.
         */
        private const val FILTER_OPEN = "myresults_filter_btn"
        private const val COURSE_OPEN = "myresults_go_to_course_btn"
        /**
         * Sent by sendTrainingStatisticOpenEvent, so training statistics are reported under this
         * course event name.
         */
        private const val COURSE_RESULTS_OPEN = "myresults_view_course_stats_btn"
        private const val TEST_OPEN = "myresults_go_to_test_btn"
        private const val TEST_RESULTS_OPEN = "myresults_view_test_stats_btn"
        private const val SURVEY_OPEN = "myresults_go_to_survey_btn"
        private const val SURVEY_RESULTS_OPEN = "myresults_view_survey_stats_btn"
        private const val COMPETENCY_OPEN = "myresults_go_to_competency_test_btn"
        private const val COMPETENCY_RESULTS_OPEN = "myresults_view_competency_test_stats_btn"
        private const val LEARNING_PROGRAM_OPEN = "myresults_go_to_lj_btn"
        private const val LEARNING_PROGRAM_RESULTS_OPEN = "myresults_view_lj_stats_btn"
        /**
         * The KPI and certificate button events from here down have no myresults_ prefix, unlike
         * the names above.
         */
        private const val KPI_ALL_ACTIONS_BTN = "kpi_all_actions_btn"
        private const val KPI_SPECIFIC_ACTIONS_BTN = "kpi_specific_actions_btn"
        private const val KPI_ACTIONS_DETAILS_BTN = "kpi_actions_details_btn"
        private const val KPI_SWITCH_TAB_BTN = "kpi_switch_tab_btn"
        private const val CERTIFICATE_SHARE_BTN = "certificate_share_btn"
        private const val CERTIFICATE_OPEN_BTN = "certificate_open_btn"

    }

    fun sendModuleOpenEvent() {
        analyticTracker.sendAction(RESULTS_OPEN)
    }

    fun sendKpiOpenEvent() {
        analyticTracker.sendAction(KPI_OPEN)
    }

    fun sendCertificatesOpenEvent() {
        analyticTracker.sendAction(CERTIFICATES_OPEN)
    }

    fun sendFilterApplyEvent() {
        analyticTracker.sendAction(FILTER_OPEN)
    }

    fun sendTrainingStatisticOpenEvent() {
        analyticTracker.sendAction(COURSE_RESULTS_OPEN)
    }

    fun sendCourseOpenEvent() {
        analyticTracker.sendAction(COURSE_OPEN)
    }

    fun sendTestStatisticOpenEvent() {
        analyticTracker.sendAction(TEST_RESULTS_OPEN)
    }

    fun sendTestOpenEvent() {
        analyticTracker.sendAction(TEST_OPEN)
    }

    fun sendSurveyStatisticOpenEvent() {
        analyticTracker.sendAction(SURVEY_RESULTS_OPEN)
    }

    fun sendSurveyOpenEvent() {
        analyticTracker.sendAction(SURVEY_OPEN)
    }

    fun sendCompetencyStatisticOpenEvent() {
        analyticTracker.sendAction(COMPETENCY_RESULTS_OPEN)
    }

    fun sendCompetencyOpenEvent() {
        analyticTracker.sendAction(COMPETENCY_OPEN)
    }

    fun sendLearningProgramStatisticOpenEvent() {
        analyticTracker.sendAction(LEARNING_PROGRAM_RESULTS_OPEN)
    }

    fun sendLearningProgramOpenEvent() {
        analyticTracker.sendAction(LEARNING_PROGRAM_OPEN)
    }

    /**
     * Reports the all-actions button, while sendKpiSpecificClickEvent reports the specific-actions
     * button.
     */
    fun sendKpiClickEvent() {
        analyticTracker.sendAction(KPI_ALL_ACTIONS_BTN)
    }

    fun sendKpiSpecificClickEvent() {
        analyticTracker.sendAction(KPI_SPECIFIC_ACTIONS_BTN)
    }

    fun sendKpiDetailsOpenEvent() {
        analyticTracker.sendAction(KPI_ACTIONS_DETAILS_BTN)
    }

    /**
     * Sent once per call, so each tab switch produces its own event.
     */
    fun sendKpiTabSwitchEvent() {
        analyticTracker.sendAction(KPI_SWITCH_TAB_BTN)
    }

    fun sendCertificateOpenEvent(){
        analyticTracker.sendAction(CERTIFICATE_OPEN_BTN)
    }

    fun sendCertificateShareEvent(){
        analyticTracker.sendAction(CERTIFICATE_SHARE_BTN)
    }
}
