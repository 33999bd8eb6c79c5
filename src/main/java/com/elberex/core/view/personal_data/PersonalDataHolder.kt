/*
 * Shows one list row for the personal data form and makes a tap on it depend on the form's status.
 * The presenter passes a Widget into refreshState, which stores the status and comment and
 * rewrites the row's badge, image, title and description to match. The click listener set up in
 * init reads those two fields when the row is tapped. Depending on the status, a tap either opens
 * a dialog or calls presenter.onWidgetClick directly with the "personal_data" key.
 */
package com.elberex.core.view.personal_data

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.orDefault
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.string
import com.elberex.core.view.results_widget.PersonalDataStatus
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Accepts any BaseProfileMainPresenter whatever its type arguments are. The click listener
 * captures the constructor parameter presenter directly.
 */
class PersonalDataHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    /**
     * Starts as "filling", so a tap before the first refreshState calls onWidgetClick with 0 as
     * the second argument. Any value other than the five strings handled below makes taps do
     * nothing.
     */
    var status: String = "filling"
    /**
     * Message text for the "blocked" and "reject" dialogs. It is null until refreshState stores a
     * comment, and it stays null when the status data has none.
     */
    var comment: String? = null

    init {
        // The next arrow is hidden only here in init, and refreshState never changes it, so it
        // stays hidden for every status.
        itemView.findViewById<ImageView>(R.id.next).visibility = View.GONE
        // The reaction to a click depends on the status last shown by refreshState
        itemView.setOnClickListener {
            when (status) {
                "confirm" -> {
                    // For "confirm" the user is asked before a verified form is reopened. Only the
                    // positive button reaches the presenter, and it passes the same arguments as
                    // the "filling" case.
                    MaterialAlertDialogBuilder(itemView.context).apply {
                        setTitle(string(R.string.profile_personal_data_status_form_verified_title_text))
                        setMessage(
                            string(R.string.profile_personal_data_form_verified_if_changes_fill_in_again_text)
                        )
                        setPositiveButton(
                            string(R.string.profile_personal_data_fill_in_button_text)
                        ) { _, _ ->
                            presenter.onWidgetClick("personal_data", 0, null)
                        }
                        setNegativeButton(string(R.string.common_cancel_button), null)
                    }.show()
                }
                "blocked" -> {
                    MaterialAlertDialogBuilder(itemView.context).apply {
                        setTitle(string(R.string.profile_personal_data_status_form_blocked_title_text))
                        // The blocked dialog shows the stored comment as it is, with no fallback
                        // text, and offers only a close button.
                        setMessage(comment)
                        setPositiveButton(string(R.string.common_close_button), null)
                    }.show()
                }
                "reject" -> {
                    MaterialAlertDialogBuilder(itemView.context).apply {
                        setTitle(string(R.string.profile_personal_data_form_wasnot_verified_title_text))
                        // The rejected dialog uses the comment as its message, with the
                        // not-verified hint given to orDefault as the fallback. Its positive
                        // button reopens the form with the same arguments as "filling".
                        setMessage(comment.orDefault {
                            string(R.string.profile_personal_data_form_wasnot_verified_hint_text)
                        })
                        setPositiveButton(
                            string(R.string.profile_personal_data_fill_in_again_button_text)
                        ) { _, _ ->
                            presenter.onWidgetClick("personal_data", 0, null)
                        }
                        setNegativeButton(string(R.string.common_close_button), null)
                    }.show()
                }
                "check" -> presenter.onWidgetClick("personal_data", null, null)
                "filling" -> presenter.onWidgetClick("personal_data", 0, null)
            }
        }
    }

    override fun refreshState(actualData: Widget) {
        // The cast throws ClassCastException if the widget carries any other data type, so this
        // holder must only be bound to widgets holding PersonalDataStatus.
        val data = actualData.data as PersonalDataStatus
        this.comment = data.comment
        // The status is stored before the views change so that the click listener acts on the same
        // status the row shows. A status that matches no branch below is still stored: the old
        // views stay in place and taps do nothing.
        status = data.status
        when (data.status) {
            "filling" -> with(itemView) {
                // Every branch sets the badge, placeholder, image, title and description, because
                // a recycled holder may still show another status's content. For example, a row
                // bound to "reject" shows the badge, and rebinding it to "check" hides the badge
                // again here.
                findViewById<ImageView>(R.id.badge).visibility = View.GONE
                findViewById<ElberexImageComponentView>(R.id.image).placeholder = ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_stub_personal_data_filling_material_component)
                findViewById<ElberexImageComponentView>(R.id.image).setImage(null)
                findViewById<TextView>(R.id.title).text =
                        string(
                            R.string.profile_personal_data_status_fill_in_form_title_text)
                findViewById<TextView>(R.id.description).text = data.comment.orDefault {
                    string(R.string.profile_personal_data_status_fill_in_form_hint_text)
                }
            }

            "check" -> with(itemView) {
                findViewById<ImageView>(R.id.badge).visibility = View.GONE
                findViewById<ElberexImageComponentView>(R.id.image).placeholder = ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_stub_checking_material_component)
                findViewById<ElberexImageComponentView>(R.id.image).setImage(null)
                findViewById<TextView>(R.id.title).text =
                        string(R.string.profile_personal_data_status_under_verification_title_text)
                findViewById<TextView>(R.id.description).text = data.comment.orDefault {
                    string(R.string.profile_personal_data_status_under_verification_hint_text)
                }
            }

            "confirm" -> with(itemView) {
                findViewById<ImageView>(R.id.badge).visibility = View.GONE
                findViewById<ElberexImageComponentView>(R.id.image).placeholder = ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_stub_personal_data_filling_material_component)
                findViewById<ElberexImageComponentView>(R.id.image).setImage(null)
                findViewById<TextView>(R.id.title).text =
                        string(R.string.profile_personal_data_status_form_verified_title_text)
                findViewById<TextView>(R.id.description).text = data.comment.orDefault {
                    string(R.string.profile_personal_data_status_form_verified_hint_text)
                }
            }

            "reject" -> with(itemView) {
                // "reject" is the only status that shows the badge.
                findViewById<ImageView>(R.id.badge).visibility = View.VISIBLE
                findViewById<ElberexImageComponentView>(R.id.image).placeholder = ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_stub_personal_data_filling_material_component)
                findViewById<ElberexImageComponentView>(R.id.image).setImage(null)
                findViewById<TextView>(R.id.title).text =
                        string(R.string.profile_personal_data_status_fill_in_form_again_title_text)
                findViewById<TextView>(R.id.description).text = data.comment.orDefault {
                    // For "reject" the description falls back to the under-verification hint, not
                    // a rejection-specific one.
                    string(R.string.profile_personal_data_status_under_verification_hint_text)
                }
            }

            "blocked" -> with(itemView) {
                findViewById<ImageView>(R.id.badge).visibility = View.GONE
                // "blocked" is the only status that uses the error placeholder. "check" uses the
                // checking stub, and the others use the filling stub.
                findViewById<ElberexImageComponentView>(R.id.image).placeholder = ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_stub_error_material_component)
                findViewById<ElberexImageComponentView>(R.id.image).setImage(null)
                findViewById<TextView>(R.id.title).text =
                        string(R.string.profile_personal_data_status_form_blocked_title_text)
                findViewById<TextView>(R.id.description).text = data.comment.orDefault {
                    string(R.string.profile_personal_data_status_form_blocked_hint_text)
                }
            }
        }
    }
}
