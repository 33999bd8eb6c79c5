/*
 * Shows the edit-rating screen and passes user input to EditRatingPresenter. bindView wires the
 * review field, the rating bar, and the close and mark buttons, and the presenter drives the
 * screen back through the setters and the show/hide methods. A change to either the stars or the
 * comment reports both current values together, so the presenter always gets the pair. On tablets
 * the screen is transparent and a tap on the root goes back.
 */
package com.elberex.learningprograms.screens.edit_rating

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.learning_programs.R
import com.elberex.screens.android.screen.base.AndroidView

import javax.inject.Inject

class EditRatingView @Inject constructor(
      @IsTablet val isTablet: Boolean
) : AndroidView<EditRatingPresenter>() {
    /**
     * On tablets the screen is drawn transparent, which goes with the root click handler set in
     * bindView.
     */
    override fun isTransparent(): Boolean {
        return isTablet
    }

    override fun getLayoutId(): Int = R.layout.screen_edit_rating

    override fun bindView(view: View) {
        // This runs on each edit and also when setCommentText replaces the text, so a text filled
        // in by code still reaches onMarkOrCommentChanged; the rating is read from the bar at that
        // moment.
        root.findViewById<AppCompatEditText>(R.id.review_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                presenter.onMarkOrCommentChanged(
                      root.findViewById<RatingBar>(R.id.rating_bar).rating,
                      root.findViewById<AppCompatEditText>(R.id.review_input).text.toString()

                )
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        val ratingBar = root.findViewById<RatingBar>(R.id.rating_bar)
        // fromUser is ignored, so a setRating call from the presenter also triggers
        // onMarkOrCommentChanged with the current comment.
        ratingBar.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
            presenter.onMarkOrCommentChanged(
                  rating, root.findViewById<AppCompatEditText>(R.id.review_input).text.toString()
            )
        }
        root.findViewById<ImageView>(R.id.close_button).setOnClickListener {
            // Navigation is requested before the keyboard is hidden.
            presenter.back()
            hideKeyboard()
        }
        val markAt = root.findViewById<ElberexButtonView>(R.id.mark_button)

        markAt.setOnClickListener {
             // The float rating is truncated, not rounded, so 3.5 stars is sent as 3.
             val mark = root.findViewById<RatingBar>(R.id.rating_bar).rating.toInt()
             presenter.onMarkClick(
                   mark, root.findViewById<AppCompatEditText>(R.id.review_input).text.toString())
            hideKeyboard()
        }
        // On a tablet, a tap on the root closes the screen like the close button, but does not
        // hide the keyboard.
        if (isTablet) {
            root.setOnClickListener { presenter.back() }
        }
    }

    fun setRating(rating: Float) {
        root.findViewById<RatingBar>(R.id.rating_bar)
                .rating = rating
    }

    fun setMarkText(text: String) {
        root.findViewById<TextView>(R.id.mark_text).text = text
    }

    fun setCommentText(text: String) {
        root.findViewById<AppCompatEditText>(R.id.review_input).setText(text)
    }

    /**
     * The message is resolved through context here, while showNoNetworkToast passes the resource
     * id directly; both show a long notification on root.
     */
    fun showToastConnectToInternetForLeaveReview() {
        Notifier.notify(root, context.getString(R.string.common_review_connect_to_internet_to_leave_review_text), Notifier.Length.LONG)
    }

    fun setWhoSeeText(text: String) {
        root.findViewById<TextView>(R.id.who_see_text).text = text
    }

    /**
     * The prompt, the input and the who-sees container are hidden together, and showCommentField
     * restores the same three views.
     */
    fun hideCommentField() {
        root.findViewById<TextView>(R.id.description_text).visibility = View.GONE
        root.findViewById<AppCompatEditText>(R.id.review_input).visibility = View.GONE
        root.findViewById<ConstraintLayout>(R.id.who_see_container).visibility = View.GONE
    }

    fun showCommentField() {
        root.findViewById<TextView>(R.id.description_text).visibility = View.VISIBLE
        root.findViewById<AppCompatEditText>(R.id.review_input).visibility = View.VISIBLE
        root.findViewById<ConstraintLayout>(R.id.who_see_container).visibility = View.VISIBLE
    }

    fun disableMarkButton() {
        root.findViewById<ElberexButtonView>(R.id.mark_button).isEnabled = false
    }

    fun enableMarkButton() {
        root.findViewById<ElberexButtonView>(R.id.mark_button).isEnabled = true
    }

    fun showNoNetworkToast() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }
}
