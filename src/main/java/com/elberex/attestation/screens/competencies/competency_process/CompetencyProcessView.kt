/*
 * Drives the competency test screen on top of the certification question view, using the
 * screen_test layout with swiping and arrow updates turned off. The bottom area holds four
 * buttons: active check, inactive check, continue and finish. Each show method makes exactly one
 * of them visible and enabled. Three of them have click handlers that disable their own button
 * before calling the presenter, so that button stays locked until the presenter picks the next
 * button state. The presenter also sets the answer hints and reports network and loading errors
 * through this view.
 */
package com.elberex.attestation.screens.competencies.competency_process

import android.view.View
import android.widget.RelativeLayout
import com.elberex.attestation.R
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.app.BaseApp
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.image.ImageHelper
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class CompetencyProcessView: CertificationAndroidView<CompetencyProcessPresenter>(
    BaseApp.getApplication().getAssembly().getInstance(ImageHelper::class.java)
) {

    /**
     * Always true, so the progress status stays visible on this screen.
     */
    override fun isProgressStatusVisible(): Boolean {
        return true
    }

    /**
     * Left empty so the base view's arrow updates do nothing here.
     */
    override fun updateArrows() {
        //ignore
    }

    override fun bindView(view: View) {
        super.bindView(view)
        view.findViewById<ElberexButtonView>(R.id.button_check_active).setOnClickListener {
            // Disabling the button before calling the presenter stops a quick second tap from
            // sending the same check twice. showCheckButton enables it again.
            it.isEnabled = false
            // Sends the current position with all adapter items, or an empty list when the adapter
            // holds none.
            presenter.onCheckClick(currentPosition, adapter.items.orEmpty())
        }
        view.findViewById<ElberexButtonView>(R.id.button_continue).setOnClickListener {
            it.isEnabled = false
            // The haptic cue is triggered on the continue button itself before the presenter moves
            // on from the current position.
            hapticsService.trigger(view.findViewById(R.id.button_continue))
            presenter.onRightClick(currentPosition)
        }
        view.findViewById<ElberexButtonView>(R.id.button_test_finish).setOnClickListener {
            it.isEnabled = false
            hapticsService.trigger(view.findViewById(R.id.button_test_finish))
            // Hands every adapter item, or an empty list, to the presenter so the whole test can
            // be finished.
            presenter.onFinish(adapter.items.orEmpty())
        }
        // Set after super.bindView, so swiping stays off whatever the base setup chose.
        isSwipeEnabled = false
        setToolbarIconResource(R.drawable.ic_close)
    }

    fun showError() {
        Notifier.notify(root, R.string.common_no_internet_error_text, Notifier.Length.LONG)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_test
    }
    /**
     * Only relabels the inactive check button; its visibility is controlled by showInactiveButton.
     */
    fun  setInactiveNextButton(){
        root.findViewById<ElberexButtonView>(R.id.button_check_inactive).setText(R.string.common_next_button_text)
    }

    fun  setInactiveCheckButton(){
        root.findViewById<ElberexButtonView>(R.id.button_check_inactive).setText(R.string.common_interrups_check_button)
    }

    /**
     * Hides the other three buttons and enables finish again, since its click handler may have
     * left it disabled.
     */
    fun showFinishButton() {
        root.findViewById<ElberexButtonView>(R.id.button_continue).visibility = View.GONE
        root.findViewById<ElberexButtonView>(R.id.button_check_active).visibility = View.GONE
        root.findViewById<ElberexButtonView>(R.id.button_check_inactive).visibility = View.GONE
        root.findViewById<ElberexButtonView>(R.id.button_test_finish).visibility = View.VISIBLE
        root.findViewById<ElberexButtonView>(R.id.button_test_finish).isEnabled = true
    }

    fun showContinueButton() {
        root.findViewById<ElberexButtonView>(R.id.button_check_active).visibility = View.GONE
        root.findViewById<ElberexButtonView>(R.id.button_test_finish).visibility = View.GONE
        root.findViewById<ElberexButtonView>(R.id.button_check_inactive).visibility = View.GONE
        root.findViewById<ElberexButtonView>(R.id.button_continue).visibility = View.VISIBLE
        root.findViewById<ElberexButtonView>(R.id.button_continue).isEnabled = true
    }

    fun showCheckButton() {
        root.findViewById<ElberexButtonView>(R.id.button_continue).visibility = View.GONE
        root.findViewById<ElberexButtonView>(R.id.button_test_finish).visibility = View.GONE
        root.findViewById<ElberexButtonView>(R.id.button_check_inactive).visibility = View.GONE
        root.findViewById<ElberexButtonView>(R.id.button_check_active).visibility = View.VISIBLE
        root.findViewById<ElberexButtonView>(R.id.button_check_active).isEnabled = true
    }

    /**
     * bindView gives the inactive button no click listener. Showing it only displays the label set
     * by setInactiveNextButton or setInactiveCheckButton.
     */
    fun showInactiveButton() {
        root.findViewById<ElberexButtonView>(R.id.button_continue).visibility = View.GONE
        root.findViewById<ElberexButtonView>(R.id.button_check_active).visibility = View.GONE
        root.findViewById<ElberexButtonView>(R.id.button_test_finish).visibility = View.GONE
        root.findViewById<ElberexButtonView>(R.id.button_check_inactive).visibility = View.VISIBLE
        root.findViewById<ElberexButtonView>(R.id.button_check_inactive).isEnabled = true
    }

    /**
     * Hides the whole check_test area together with whichever button it holds.
     */
    fun hideCheckLayout() {
        root.findViewById<RelativeLayout>(R.id.check_test).visibility = View.GONE
    }

    fun showCheckLayout() {
        root.findViewById<RelativeLayout>(R.id.check_test).visibility = View.VISIBLE
    }

    /**
     * Writes the multiple-answer hint into the status text. setHintOneAnswer writes the
     * single-answer hint instead.
     */
    fun setHintMultipleAnswer() {
        setStatusText(context.getString(R.string.tests_test_question_choose_multiple_answers))
    }

    fun setHintOneAnswer() {
        setStatusText(context.getString(R.string.tests_test_question_choose_the_only_answer))
    }

    /**
     * Shows a two-choice dialog when answers fail to load. The callback defaults to doing nothing,
     * so callers that skip it get a plain dismiss on cancel.
     */
    fun showLoadAnswersError(callback: () -> Unit = {}) {
        MaterialAlertDialogBuilder(context)
            .setMessage(R.string.common_some_data_not_load_alert_text)
            .setPositiveButton(R.string.auth_alert_msg_try_again) { dialog, _ ->
                dialog.dismiss()
                // Try again dismisses the dialog and asks the presenter to reload the whole test.
                presenter.reloadTest()
            }
            .setNegativeButton(R.string.common_cancel_btn) { dialog, _ ->
                dialog.dismiss()
                // Cancel runs only the caller's callback after dismissing, with no reload.
                callback()
            }
            .show()
    }

}
