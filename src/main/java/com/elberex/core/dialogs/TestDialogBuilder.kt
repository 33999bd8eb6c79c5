/*
 * Assembles the test results dialog from one inflated layout placed inside a Material alert dialog
 * builder. Each setter reveals and fills a view of that layout, and most return the builder so
 * calls can be chained. create() builds the AlertDialog and keeps it in dialog. The click handlers
 * and the description's link lambda use it to dismiss the dialog, so create() must run before they
 * can close anything.
 */
package com.elberex.core.dialogs

import android.content.Context
import android.text.Spannable
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.elberex.core.R
import com.elberex.core.quantityString
import com.elberex.core.toMarkDown
import com.elberex.core.view.ElberexButtonView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class TestDialogBuilder constructor(context: Context) {
    /**
     * Settings such as cancelable must be applied to this builder before create() to reach the
     * built dialog.
     */
    private val dialogBuilder: AlertDialog.Builder = MaterialAlertDialogBuilder(context)
    /**
     * Stays null until create() is called; until then the dismiss calls in the handlers do
     * nothing.
     */
    var dialog: AlertDialog? = null

    /**
     * Every setter looks up its child views inside this single view, so all of them edit the same
     * content that create() shows.
     */
    private val view: View = View.inflate(context, R.layout.dialog_test_results, null)

    init {
        dialogBuilder.setView(view)
    }

    fun setTitle(title: String): TestDialogBuilder {
        view.findViewById<TextView>(R.id.dialog_title).visibility = VISIBLE
        view.findViewById<TextView>(R.id.dialog_title).text = title
        return this
    }

    fun showTimeOver(): TestDialogBuilder {
        view.findViewById<TextView>(R.id.dialog_time_over).visibility = VISIBLE
        return this
    }

    fun setDescription(description: String): TestDialogBuilder {
        view.findViewById<TextView>(R.id.dialog_description).visibility = VISIBLE
        // The lambda handed to toMarkDown dismisses the dialog, if it has been created yet.
        view.findViewById<TextView>(R.id.dialog_description).toMarkDown(description) {
            dialog?.dismiss()
        }
        return this
    }

    fun setThresholdPassage(thresholdPassage: String): TestDialogBuilder {
        view.findViewById<TextView>(R.id.dialog_threshold_passage).visibility = VISIBLE
        view.findViewById<TextView>(R.id.dialog_threshold_passage).text = thresholdPassage
        return this
    }

    fun setButtonStart(name: String, callback: () -> Unit): TestDialogBuilder {
        view.findViewById<ElberexButtonView>(R.id.dialog_start)
            .setOnClickListener {
                // The callback runs before the dismiss, so it executes while the dialog is still
                // showing.
                callback.invoke()
                dialog?.dismiss()
            }
        view.findViewById<ElberexButtonView>(R.id.dialog_start).text = name
        view.findViewById<ElberexButtonView>(R.id.dialog_start).visibility = VISIBLE
        return this
    }


    /**
     * Unlike the callback overload, this one does not dismiss; closing the dialog is left to the
     * given listener.
     */
    fun setButtonStart(name: String, clickListener: View.OnClickListener): TestDialogBuilder {
        view.findViewById<ElberexButtonView>(R.id.dialog_start)
            .setOnClickListener(clickListener)
        view.findViewById<ElberexButtonView>(R.id.dialog_start).text = name
        view.findViewById<ElberexButtonView>(R.id.dialog_start).visibility = VISIBLE
        return this
    }

    /**
     * Returns Unit, so it cannot sit inside a call chain.
     */
    fun setStyleButtonDetails(style: ElberexButtonView.Style) {
        view.findViewById<ElberexButtonView>(R.id.dialog_details).setStyle(style)
    }

    fun setButtonDetails(name: String, callback: () -> Unit): TestDialogBuilder {
        view.findViewById<ElberexButtonView>(R.id.dialog_details)
            .setOnClickListener {
                callback.invoke()
                dialog?.dismiss()
            }
        view.findViewById<ElberexButtonView>(R.id.dialog_details).text = name
        view.findViewById<ElberexButtonView>(R.id.dialog_details).visibility = VISIBLE
        return this
    }

    fun setButtonExit(name: String, callback: () -> Unit): TestDialogBuilder {
        view.findViewById<ElberexButtonView>(R.id.dialog_exit)
            .setOnClickListener {
                callback.invoke()
                dialog?.dismiss()
            }
        view.findViewById<ElberexButtonView>(R.id.dialog_exit).text = name
        view.findViewById<ElberexButtonView>(R.id.dialog_exit).visibility = VISIBLE
        return this
    }

    fun setHint(hint: Spannable): TestDialogBuilder {
        view.findViewById<TextView>(R.id.dialog_hint).text = hint
        view.findViewById<TextView>(R.id.dialog_hint).visibility = VISIBLE
        return this
    }

    fun showProofInfo(): TestDialogBuilder {
        view.findViewById<LinearLayout>(R.id.dialog_proof_layout).visibility = VISIBLE
        return this
    }

    /**
     * Only sets the text; the view's visibility is left unchanged.
     */
    fun setUserID(id: String): TestDialogBuilder {
        view.findViewById<TextView>(R.id.dialog_user_id).text = id
        return this
    }

    fun setDateEndTest(date: String): TestDialogBuilder {
        view.findViewById<TextView>(R.id.dialog_date_end_test).text = date
        return this
    }

    /**
     * Sets the text, then delegates to showNecessaritySyncStatistic to reveal the view and
     * continue the chain.
     */
    fun setNecessaritySyncStatistic(syncText: String): TestDialogBuilder {
        view.findViewById<TextView>(R.id.sync_statistic_please).text = syncText
        return showNecessaritySyncStatistic()
    }

    fun showNecessaritySyncStatistic(): TestDialogBuilder {
        view.findViewById<TextView>(R.id.sync_statistic_please).visibility = VISIBLE
        return this
    }

    /**
     * Applies to the builder, so it only affects dialogs created after this call.
     */
    fun setCancellable(value: Boolean) {
        dialogBuilder.setCancelable(value)
    }

    /**
     * Each call builds a new AlertDialog and replaces the stored one, so the handlers dismiss the
     * most recent one.
     */
    fun create(): AlertDialog = dialogBuilder.create().also { dialog = it }

    /**
     * A positive count shows the localized plural, using count both to pick the plural form and as
     * its format argument; for example, 3 picks the form for 3 and fills in 3. A zero or negative
     * count hides the view with GONE.
     */
    fun showAttempts(count: Int) {
        val attempts = view.findViewById<TextView>(R.id.attempts)
        if (count > 0) {
            attempts.visibility = VISIBLE
            attempts.text = view.context.quantityString(
                R.plurals.common_d_attempts_left_text,
                count,
                count
            )
        } else
            attempts.visibility = GONE
    }
}
