/*
 * Turns counts, percentages, durations and timestamps into display text for the team screens by
 * looking up string and plural resources through the stored Context. Most methods look up a single
 * resource and return it. Methods that take a count pass that number twice: once as the plural
 * quantity and once as the value shown. Date and time text comes from the time handler, and only
 * the longread description uses the time formatter, to turn longer durations into minutes. The
 * three fields are resolved once when the instance is constructed and shared by every call, so no
 * method needs a setup call first.
 */
package com.elberex.myteam.services

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.quantityString
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.elberex.myteam.R

/**
 * Builds the localized strings for the team screens. Its dependencies come from the application
 * assembly when the instance is constructed, so it can only be created once that assembly holds a
 * Context, an ElberexTimeHandler and a TimeFormatter.
 */
class MyTeamStringProvider {

    /**
     * The Context serves every string and plural lookup in this class.
     */
    private val context = BaseApp.getApplication().assembly.getInstance(Context::class.java)
    /**
     * Used only by getLastActive, getTime and getDateBestAttempt to format timestamps.
     */
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    /**
     * Used only by getCompletedLongreadDescription, to round durations of 60 or more into minutes.
     */
    private val timeFormatter = BaseApp.getApplication().assembly.getInstance(TimeFormatter::class.java)

    fun getResultsWidgetTitle(): String = context.string(R.string.myteam_results_title_text)

    fun getRewardsWidgetTitle(): String = context.string(R.string.myteam_badges_title_text)

    fun getManagersGroupTitle(): String = context.string(R.string.myteam_managers_text)

    fun getManagerWidgetTitle(): String = context.string(R.string.myteam_team_manager_text)

    /**
     * The size goes in twice, as the plural quantity and as the shown number, so 1 and 5 can get
     * different wording; getCountUsers uses the same resource.
     */
    fun getUsersGroupTitle(size: Int): String {
        return context.quantityString(R.plurals.myteam_d_users_text, size, size)
    }

    fun getTeamReportsGroupTitle(): String = context.string(R.string.myteam_reports_title_text)

    fun getReportUsersActivityTitle(): String =
        context.string(R.string.myteam_reports_user_activity_title_text)

    fun getReportMaterialsPassingTitle(): String =
        context.string(R.string.myteam_reports_progress_all_materials_text)

    /**
     * Returns the same resource as getReportScoresTitle and getTestResultsTitle.
     */
    fun getReportTestsAveragePassingTitle(): String =
        context.string(R.string.myteam_reports_test_results_title_text)

    fun getReportScoresTitle(): String =
        context.string(R.string.myteam_reports_test_results_title_text)

    fun getReportUsersActivityDescription(): String =
        context.string(R.string.myteam_reports_activity_widget_text)

    fun getReportMaterialsPassingDescription(): String =
        context.string(R.string.myteam_reports_all_materials_widget_text)

    fun getReportTestsAveragePassingDescription(): String =
        context.string(R.string.myteam_reports_average_score_widget_text)

    fun getReportScoresDescription(): String =
        context.string(R.string.myteam_reports_team_result_widget_text)

    /**
     * Follows the same count-twice pattern as getUsersGroupTitle; the course, test, survey and
     * program helpers below differ only in the plural resource.
     */
    fun getMaterialText(countMaterials: Int): String {
        return context.quantityString(
            R.plurals.common_d_materials_text_caps,
            countMaterials,
            countMaterials
        )
    }

    fun getCourseText(countCourses: Int): String {
        return context.quantityString(
            R.plurals.common_d_courses_text,
            countCourses,
            countCourses
        )
    }

    fun getTestText(countTests: Int): String {
        return context.quantityString(
            R.plurals.common_d_tests_text,
            countTests,
            countTests
        )
    }

    fun getSurveyText(countSurveys: Int): String {
        return context.quantityString(
            R.plurals.common_d_surveys_text,
            countSurveys,
            countSurveys
        )
    }

    fun getLearningProgramText(countPrograms: Int): String {
        return context.quantityString(
            R.plurals.common_d_journeys_text,
            countPrograms,
            countPrograms
        )
    }

    /**
     * The percent arrives as already formatted text and is inserted unchanged; the failed and
     * not-started helpers have the same shape.
     */
    fun getPassedMaterials(percent: String): String {
        return context.getString(R.string.myteam_reports_passed_by_d_users_text, percent)
    }

    fun getFailedMaterials(percent: String): String {
        return context.getString(R.string.myteam_reports_failed_by_d_users_text, percent)
    }

    fun getNotStartedMaterials(percent: String): String {
        return context.getString(R.string.myteam_reports_not_started_by_d_users_text, percent)
    }

    fun getPassedTitle(): String = context.getString(R.string.common_passed_text)

    fun getFailedTitle(): String = context.getString(R.string.common_failed_text)

    fun getNotStartedTitle(): String = context.getString(R.string.common_not_started_text)

    fun getCountUsers(count: Int): String {
        return context.quantityString(R.plurals.myteam_d_users_text, count, count)
    }

    fun getActiveUsers(): String =
        context.getString(R.string.myteam_reports_activity_active_section_text)

    fun getNotActiveUsers(): String =
        context.getString(R.string.myteam_reports_activity_inactive_section_text)

    fun getCountDaysAgo(days: Int): String {
        return context.quantityString(R.plurals.common_d_days_ago_text, days, days)
    }

    /**
     * Uses the report variant of the never-active text; getUserNotActivityInList uses the
     * main-list variant.
     */
    fun getDontEnterUser(): String =
        context.string(R.string.myteam_last_active_never_text_reports_user_activity)

    fun getAveragePercent(percent: String): String {
        return context.getString(R.string.myteam_reports_average_score_by_test_text, percent)
    }

    /**
     * The plural form follows current, not max, and the arguments go in current-then-max order, so
     * current 3 and max 10 picks the form for 3 and fills 3 and then 10.
     */
    fun getTeamResultValue(max: Int, current: Int): String {
        return context.quantityString(R.plurals.common_d_from_d_points_text, current, current, max)
    }

    fun getUserActivityString(): String {
        // Returns the same resource as getReportUsersActivityTitle.
        return context.string(R.string.myteam_reports_user_activity_title_text)
    }

    fun getMaterialsPassingAll(): String {
        // Returns the same resource as getReportMaterialsPassingTitle.
        return context.string(R.string.myteam_reports_progress_all_materials_text)
    }

    fun getCoursesTitle(): String {
        return context.string(R.string.myteam_reports_progress_courses_text)
    }

    fun getTestsTitle(): String {
        return context.string(R.string.myteam_reports_progress_tests_text)
    }

    fun getSurveysTitle(): String {
        return context.string(R.string.myteam_reports_progress_surveys_text)
    }

    fun getLearningProgramsTitle(): String {
        return context.string(R.string.lj_learning_journeys_title_text)
    }

    fun getMaterialsPassingGroupTitle(): String {
        return context.string(R.string.myteam_reports_progress_title_text)
    }

    fun getTestResultsTitle(): String {
        return context.string(R.string.myteam_reports_test_results_title_text)
    }

    fun getAverageResultsTitle(): String {
        return context.string(R.string.myteam_reports_average_score_text)
    }

    fun getTeamResultsTitle(): String {
        return context.string(R.string.myteam_reports_team_result_text)
    }

    fun getUserActivityDialogDescription(): String =
        context.string(R.string.myteam_reports_activity_hint_text)

    fun getAllMaterialsPassingDialogTitle(): String =
        context.string(R.string.myteam_reports_overall_progress_title_text)

    fun getAllMaterialsPassingDialogDescription(): String =
        context.string(R.string.myteam_reports_progress_all_materials_hint_text)

    fun getTestPassingDialogTitle(): String =
        context.string(R.string.myteam_reports_tests_progress_title_text)

    fun getTestPassingDialogDescription(): String =
        context.string(R.string.myteam_reports_progress_tests_hint_text)

    fun getSurveyPassingDialogTitle(): String =
        context.string(R.string.myteam_reports_surveys_progress_title_text)

    fun getSurveyPassingDialogDescription(): String =
        context.string(R.string.myteam_reports_progress_survey_hint_text)

    fun getCoursePassingDialogTitle(): String =
        context.string(R.string.myteam_reports_course_progress_title_text)

    fun getCoursePassingDialogDescription(): String =
        context.string(R.string.myteam_reports_progress_courses_hint_text)

    fun getLearningProgramPassingDialogTitle(): String =
        context.string(R.string.myteam_reports_journeys_progress_title_text)

    fun getLearningProgramPassingDialogDescription(): String =
        context.string(R.string.myteam_reports_progress_journeys_hint_text)

    fun getAverageResultsDialogDescription(): String =
        context.string(R.string.myteam_reports_average_score_hint_text)

    fun getTeamResultsDialogDescription(): String =
        context.string(R.string.myteam_reports_team_result_hint_text)

    /**
     * Passed fills the first placeholder and total the second, so 2 and 5 read as 2 then 5.
     */
    fun getUserMaterialProgressDescription(passed: Int, total: Int): String {
        return context.string(R.string.myteam_usr_crses_prgrs_pass_text, passed, total)
    }

    fun getUserNotActivityInList(): String =
        context.string(R.string.myteam_last_active_never_text_main_user_list)

    /**
     * Uses the in-team plural resource rather than the plain users plural of getCountUsers.
     */
    fun getManagerUserCount(employeesCount: Int): String =
        context.quantityString(
            R.plurals.myteam_d_users_in_team_text,
            employeesCount,
            employeesCount
        )

    /**
     * Count fills the first placeholder and max the second.
     */
    fun getCountOfMax(count: Int, max: Int): String {
        return context.string(R.string.common_d_from_d_text, count, max)
    }

    /**
     * The percent is prefixed with "%" and a comma, then followed by the plural text. Its plural
     * form is chosen by max, and it is formatted with current and then max.
     */
    fun getVideoMaterialDescription(percent: Int, current: Int, max: Int): String {
        // For percent 75, current 3 and max 5, this yields "75%, " followed by the localized text
        // for 3 of 5; the percent stays outside the localized text.
        return "${percent}%, ${context.quantityString(
            R.plurals.common_point_number_fraction_column_text,
            max,
            current,
            max
        )}"
    }

    fun getPdfDescription(): String = context.string(R.string.common_pdf_text)

    fun getDocumentDescription(): String = context.string(R.string.messages_newsfeed_document_title)

    fun getLinkDescription(): String = context.string(R.string.learn_course_hyperlink_text)

    fun getHtmlDescription(): String = context.string(R.string.lj_interactive_presentation_text)

    fun getScormDescription(): String = context.string(R.string.lj_digital_course_short_text)

    fun getCompletedTestDescription(
        percent: Int?,
        attempt: Int,
        maxAttempts: Int
    ): String {
        // Works like getVideoMaterialDescription but for attempts: maxAttempts picks the plural
        // form and attempt then maxAttempts fill it, so 80, 1 and 3 give "80%, " followed by the
        // text for attempt 1 of 3.
        return "${percent}%, " +
                context.quantityString(
                    R.plurals.common_attempt_number_fraction_text,
                    maxAttempts,
                    attempt,
                    maxAttempts
                )
    }

    fun getCompletedVideoDescription(percent: Int?): String = "${percent}%"

    /**
     * Percent and reading time appear only when the percent is positive and a duration is known. A
     * positive percent with no duration returns an empty string, a percent of zero or less returns
     * just the percent, and a null percent returns an empty string.
     */
    fun getCompletedLongreadDescription(statisticDto: ProgramMaterialStatisticDto): String {
        var result = ""

        if (statisticDto.percent != null && statisticDto.percent!! > 0) {
            val duration = statisticDto.duration

            if (duration != null) {
                // Durations under 60 use the seconds plural from the learn module's resources;
                // percent 50 with duration 45 gives "50%, " followed by the read label and the
                // text for 45 seconds.
                if (duration < 60) {
                    val read = context.resources.getString(R.string.myresults_read_for_text)
                    val plurals = context.resources.getQuantityString(
                        com.elberex.learn.R.plurals.common_seconds_number_text_who,
                        duration.toInt(),
                        duration.toInt()
                    )
                    result = "${statisticDto.percent}%, ${read} ${plurals}"
                } else {
                    val read = context.resources.getString(R.string.myresults_read_for_text)
                    // The rounded value is computed twice from the same duration, once as the
                    // plural quantity and once as the shown number.
                    val plurals = context.resources.getQuantityString(
                        com.elberex.learn.R.plurals.common_minutes_number_text_who,
                        timeFormatter.roundIntoMinutes(duration).toInt(),
                        timeFormatter.roundIntoMinutes(duration).toInt()
                    )
                    result = "${statisticDto.percent}%, ${read} ${plurals}"
                }
            }
        } else if (statisticDto.percent != null) {
            // Reached for a percent of zero or below; for example 0 gives "0%" with no reading
            // time.
            result = "${statisticDto.percent}%"
        }

        return result
    }

    /**
     * Returns the same resource as getReportMaterialsPassingDescription.
     */
    fun getLearningProgramPassedText(): String =
        context.string(R.string.myteam_reports_all_materials_widget_text)

    /**
     * The template's first placeholder gets the date and the second the time, both from the same
     * millis; String.format uses the default locale.
     */
    fun getLastActive(millis: Long): String {
        return String.format(
            context.string(R.string.common_last_active_s_at_s_text),
            timeHandler.getFormattedDate(millis),
            timeHandler.getFormattedTime(millis)
        )
    }

    /**
     * Delegates entirely to the time handler, which decides how the value becomes minutes.
     */
    fun getTime(time: Long): String = timeHandler.getFormattedTimeInMinutes(time)

    /**
     * A plain slash join with no resource lookup; 2 and 3 give "2/3".
     */
    fun getAttempts(userTurns: Int?, maxTurns: Int?): String = "$userTurns/$maxTurns"

    fun getNoAnswer(): String = context.string(R.string.myteam_no_answer)

    fun getNotCorrect(): String = context.string(R.string.myteam_not_correct)

    fun getCorrect(): String = context.string(R.string.myteam_correct)

    /**
     * The best-attempt label and the date are joined by one space, always in that order whatever
     * the locale.
     */
    fun getDateBestAttempt(millis: Long): String {
        return String.format(
            "%s %s",
            context.getString(R.string.myteam_best_attempt_text),
            timeHandler.getFormattedDate(millis)
        )
    }

    /**
     * The attempts value is passed both as the plural quantity and as the format argument.
     */
    fun getAttemptsText(attempts: Int): String {
        return context.quantityString(
            R.plurals.common_attempt_without_number_text,
            attempts,
            attempts
        )
    }

    fun getOnCheckingText(): String {
        return context.string(R.string.common_under_check_status_text)
    }

    fun getFilterGroupsTitle(): String {
        return context.string(R.string.profile_group_section_name_hint_text)
    }

    /**
     * The group name fills the template's single placeholder.
     */
    fun getGroupMetaNameTitle(name: String): String {
        return context.string(R.string.common_users_in_group_s_text, name)
    }

    fun getFilterFormTitle(): String {
        return context.string(R.string.common_form_screen_title_text)
    }

    fun getFilterCoursesText(): String {
        return context.string(R.string.myteam_filter_courses_text)
    }

    fun getFilterTestsText(): String {
        return context.string(R.string.myteam_filter_tests_text)
    }

    fun getFilterSurveysText(): String {
        return context.string(R.string.myteam_filter_surveys_text)
    }

    fun getFilterLearningProgramsText(): String {
        return context.string(R.string.myteam_filter_learning_journeys_text)
    }

    fun getFilterEventsText(): String {
        return context.string(R.string.myteam_filter_events_text)
    }

    fun getFilterProfTestsText(): String {
        return context.string(R.string.myteam_filter_prof_tests_text)
    }
}
