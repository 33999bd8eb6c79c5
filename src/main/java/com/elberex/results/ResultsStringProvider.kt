/*
 * Turns counts, percentages and item names into display text for the results screens, reading
 * plurals and strings from resources through a Context taken from the app assembly.
 */
package com.elberex.results

import android.content.Context

import com.elberex.core.app.BaseApp
import com.elberex.core.quantityString
import com.elberex.core.string

class ResultsStringProvider {
    /**
     * The Context is resolved eagerly at construction, so the assembly must already hold a Context
     * when this class is instantiated.
     */
    private val context: Context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

    fun getInterviewDescription(questionCount: Int): String {
        // The count is passed twice: once to pick the plural form and once as the format argument.
        return quantityString(context, R.plurals.common_details_question_count, questionCount, questionCount)
    }

    fun getTestDescription(currentTurn: Int, turnsCount: Int): String {
        // currentTurn selects the plural form, and currentTurn and turnsCount fill the two
        // placeholders, e.g. 2 and 5 give text built from both numbers.
        return quantityString(context, R.plurals.common_attempt_number_fraction_text,
                currentTurn, currentTurn, turnsCount)
    }

    fun getStringWithPersent(percent: Int): String {
        return "$percent%"
    }

    /**
     * size is passed to the string helper alongside each of the three course status resources.
     */
    fun getNotPassedString(size: Int): String {
        return string(context, R.string.myresults_not_yet_passed_course_status_text_android, size)
    }

    fun getPassedString(size: Int): String {
        return string(context, R.string.myresults_passed_course_status_text_android, size)
    }

    fun getFailedString(size: Int): String {
        return string(context, R.string.myresults_failed_course_status_text_android, size)
    }

    fun getInterviewTitle(name: String): String {
        // Formatting with "%s" returns name unchanged, as do the three title methods below.
        return java.lang.String.format("%s" , name)
    }

    fun getTrainingTitle(name: String): String {
        return java.lang.String.format("%s" , name)
    }

    fun getTestTitle(name: String): String {
        return java.lang.String.format("%s" , name)
    }

    fun getLearningProgramsTitle(name: String): String {
        return java.lang.String.format("%s" , name)
    }

    fun getCheckingDescription(): String {
        return string(context, R.string.common_test_results_under_check_text)
    }

    fun getFilterCoursesText(): String {
        return string(context, R.string.myresults_courses_filter_text)
    }

    fun getFilterTestsText(): String {
        return string(context, R.string.myresults_tests_filter_text)
    }

    fun getFilterSurveysText(): String {
        return string(context, R.string.myresults_surveys_filter_text)
    }

    fun getFilterLearningProgramsText(): String {
        return string(context, R.string.myresults_learning_journeys_filter_text)
    }
}
