/*
 * Turns attestation and core string and plural resources into display text for test screens. A
 * Context is fetched once from the application assembly when the object is built; each property
 * getter and method then reads its resource through that Context on every call, so no text is
 * cached.
 */
package com.elberex.attestation.data.providers

import android.content.Context
import com.elberex.attestation.R
import com.elberex.core.quantityString
import com.elberex.core.string
import com.elberex.core.app.BaseApp
import com.elberex.core.R as CoreR

/**
 * Provider, serving string resources
 */
class AttestationStringResourceProvider {

    private val context: Context

    /**
     * Construction needs the application and its assembly to be ready, since the Context comes
     * from there rather than from a constructor argument.
     */
    init {
        context = BaseApp.getApplication().getAssembly().getInstance(Context::class.java)
    }

    val openQuestionHint: String
        get() = string(context, R.string.tests_your_answer_placeholder_text)

    val openQuestionDescription: String
        get() = string(context, R.string.tests_more_points_for_open_question_hint_text)

    fun getQustionsCountDescription(quastionsCount: Int): String {
        // The count serves both as the plural quantity and as the lone format argument, e.g. 3
        // gives quantity 3 and args (3).
        return quantityString(context, CoreR.plurals.common_details_question_count, quastionsCount, quastionsCount)
    }

    fun getAttemptFromDescription(attemptCount: Int, currentAttempt: Int): String {
        // attemptCount picks the plural form; the format args are currentAttempt then
        // attemptCount, so 5 and 2 give quantity 5, args (2, 5).
        return quantityString(
                context,
                CoreR.plurals.common_d_from_d_attempts_text, attemptCount, *arrayOf<Any>(currentAttempt, attemptCount)
        )
    }

    fun getPointsCountString(scores: Int, currentTurn: Int): String {
        return quantityString(
                context,
            R.plurals.common_point_number_fraction_column_text, scores, *arrayOf<Any>(currentTurn, scores)
        )
    }

    fun getTurnsCountString(scores: Int, currentTurn: Int): String {
        return quantityString(
            context,
            R.plurals.tests_details_turn_count, scores, *arrayOf<Any>(currentTurn, scores)
        )
    }

    fun getScoresFromDescription(scores: Int, currentScores: Int): String {
        return quantityString(
            context,
                CoreR.plurals.common_d_from_d_points_text, scores, *arrayOf<Any>(currentScores, scores)
        )
    }

    val testCheckedText: String
        get() = context.getString(CoreR.string.common_test_results_under_check_text)

    fun getNewTestCompetency(count: Int): String {
        // Only the count is passed, as the plural quantity, with no format arguments; the same
        // holds for getTestCompetencyPassed.
        return quantityString<Any>(context, R.plurals.common_new_test_available_text, count)
    }

    fun getTestCompetencyPassed(count: Int): String {
        return quantityString<Any>(context, R.plurals.common_test_passed_text, count)
    }

    fun getIsRatingString(): String {
        return context.getString(R.string.common_rating_in_rating_text)
    }

    val onCheckingString: String
        get() = string(context, R.string.common_under_check_status_text)

    val lockString: String
        get() = string(context, R.string.lj_closed_status_text)

    fun getQuestionsCountString(questionCount: Int): String {
        return quantityString(context, R.plurals.tests_details_question_count, questionCount, questionCount)
    }
}
