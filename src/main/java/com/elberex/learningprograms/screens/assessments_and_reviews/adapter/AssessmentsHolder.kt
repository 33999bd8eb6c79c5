/*
 * Fills the header row with the program's rating summary and the one action that fits the user's
 * state. The three ProgramMeta flags choose which of the change, warning and assessment panels is
 * visible. They also wire either the rating bar or the change button to the presenter. The row
 * then shows the average as text and as stars, the pluralised count, and each star value's share
 * of all ratings as a percentage.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews.adapter

import android.view.View
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.elberex.core.view.ElberexButtonView
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.api.response.FeedbackAndMeta
import com.elberex.learningprograms.screens.assessments_and_reviews.AssessmentsAndReviewsPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class AssessmentsHolder(view: View, presenter: AssessmentsAndReviewsPresenter) : ScreenViewHolder<FeedbackAndMeta, AssessmentsAndReviewsPresenter>(view, presenter) {

    override fun refreshState(actualData: FeedbackAndMeta) {
        // Case for a passed program that accepts feedback and has no comment from the user yet:
        // only the assessment panel shows, and each rating change goes to the presenter. If none
        // of the three cases matches, the panels keep whatever visibility they already had.
        if (actualData.programMeta.isPassedProgram && actualData.programMeta.isFeedbackAvailable && !actualData.programMeta.isUserCommented) {
            itemView.findViewById<ConstraintLayout>(R.id.change_action).visibility = View.GONE
            itemView.findViewById<ConstraintLayout>(R.id.warning_action).visibility = View.GONE
            itemView.findViewById<ConstraintLayout>(R.id.assessment_action).visibility = View.VISIBLE
            itemView.findViewById<RatingBar>(R.id.assessment_rating_bar).onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, rating, _ ->
                getPresenter().onRatingChanged(rating)
            }
        }

        // Case where feedback is open but the program is not passed: only the warning panel shows,
        // and no listener is set.
        if (!actualData.programMeta.isPassedProgram && actualData.programMeta.isFeedbackAvailable) {
            itemView.findViewById<ConstraintLayout>(R.id.change_action).visibility = View.GONE
            itemView.findViewById<ConstraintLayout>(R.id.warning_action).visibility = View.VISIBLE
            itemView.findViewById<ConstraintLayout>(R.id.assessment_action).visibility = View.GONE
        }

        // Case where the user passed and has already commented: only the change panel shows, and
        // its button opens the edit-rating screen.
        if (actualData.programMeta.isPassedProgram && actualData.programMeta.isUserCommented) {
            itemView.findViewById<ConstraintLayout>(R.id.change_action).visibility = View.VISIBLE
            itemView.findViewById<ConstraintLayout>(R.id.warning_action).visibility = View.GONE
            itemView.findViewById<ConstraintLayout>(R.id.assessment_action).visibility = View.GONE
            itemView.findViewById<ElberexButtonView>(R.id.change_assessment).setOnClickListener {
                getPresenter().openEditRatingScreen()
            }
        }

        // Average is always shown with a decimal comma
        itemView.findViewById<TextView>(R.id.average)?.apply {
            // The default-locale format gives one decimal before the comma swap. For example, 3.66
            // becomes "3.7" and then "3,7".
            text = String.format("%.1f", actualData.feedbackMeta.average).replace(".", ",")
        }

        itemView.findViewById<TextView>(R.id.count)?.apply {
            // The plural form is picked by the count, and the same count then fills the pattern's
            // number.
            val pattern = itemView.context.resources.getQuantityString(R.plurals.common_review_d_ratings_text, actualData.feedbackMeta.count)
            text = String.format(pattern, actualData.feedbackMeta.count)
        }

        itemView.findViewById<RatingBar>(R.id.rating_average)?.apply {
            // The float average drives the star bar directly, so partial stars follow the exact
            // value.
            rating = actualData.feedbackMeta.average
        }

        // Share of ratings per star value, in percent
        itemView.findViewById<ProgressBar>(R.id.rating_five)?.apply {
            // Allocation index 4 holds five-star ratings, down to index 0 for one star.
            // Multiplying by 100f makes the division floating-point. For example, 12 of 40 ratings
            // gives 30, and 1 of 3 gives 33.33, which is cut to 33.
            progress = (actualData.feedbackMeta.allocation[4].count * 100f / actualData.feedbackMeta.count).toInt()
        }

        itemView.findViewById<ProgressBar>(R.id.rating_four)?.apply {
            progress = (actualData.feedbackMeta.allocation[3].count * 100f / actualData.feedbackMeta.count).toInt()
        }

        itemView.findViewById<ProgressBar>(R.id.rating_three)?.apply {
            progress = (actualData.feedbackMeta.allocation[2].count * 100f / actualData.feedbackMeta.count).toInt()
        }

        itemView.findViewById<ProgressBar>(R.id.rating_two)?.apply {
            progress = (actualData.feedbackMeta.allocation[1].count * 100f / actualData.feedbackMeta.count).toInt()
        }

        itemView.findViewById<ProgressBar>(R.id.rating_one)?.apply {
            progress = (actualData.feedbackMeta.allocation[0].count * 100f / actualData.feedbackMeta.count).toInt()
        }
    }
}
