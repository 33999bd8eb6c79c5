/*
 * This view runs a test on top of the certification question pager, with swiping turned off, so
 * moving between questions happens only through action buttons. Four buttons share one slot, and
 * the presenter picks which one is shown by calling the show methods. Each show method leaves
 * exactly one button visible. Clicks are throttled, go through onClick and reach the presenter
 * together with the pager position and the adapter items. The view also sets hint text, toggles
 * the check layout, marks answers in the progress toolbar, redraws text fields when the keyboard
 * opens and offers retry when answers fail to load.
 */
package com.elberex.attestation.screens.tests.process

import android.view.View
import android.widget.EditText
import com.elberex.attestation.R
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.image.ImageHelper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.min

class AttestationAndroidView @Inject constructor(imageHelper: ImageHelper) :
    CertificationAndroidView<AttestationPresenter>(imageHelper) {

    /**
     * These views are looked up from root on first access, so they must not be touched before the
     * view is bound.
     */
    private val buttonInactive: ElberexButtonView by lazy { root.findViewById(R.id.button_check_inactive) }
    private val buttonCheck: ElberexButtonView by lazy { root.findViewById(R.id.button_check_active) }
    private val buttonContinue: ElberexButtonView by lazy { root.findViewById(R.id.button_continue) }
    private val buttonFinishTest: ElberexButtonView by lazy { root.findViewById(R.id.button_test_finish) }
    private val checkLayout: View by lazy { root.findViewById(R.id.check_test) }

    override fun getLayoutId(): Int = R.layout.screen_test
    override fun getTitle(): String? = null
    override fun isProgressStatusVisible(): Boolean = true

    override fun bindView(view: View) {
        super.bindView(view)

        // Only the first click in each one-second window gets through, so a quick double tap
        // cannot skip two questions or submit a check twice.
        RxView.clicks(buttonContinue).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            onClick(buttonContinue)
        }
        RxView.clicks(buttonFinishTest).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            onClick(buttonFinishTest)
        }
        RxView.clicks(buttonCheck).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            onClick(buttonCheck)
        }
        // With swiping off, the only way forward is the continue button, which lets the presenter
        // control the question order.
        setSwipeEnabled(false)

        setToolbarIconResource(R.drawable.ic_close)
    }

    /**
     * Left empty so the base class's arrow handling does nothing on this button-driven screen.
     */
    override fun updateArrows() {
        /* do nothing */
    }

    override fun onClick(v: View) {
        super.onClick(v)
        hapticsService.trigger(root)
        hideKeyboard()
        when (v.id) {
            R.id.button_continue -> {
                hapticsService.trigger(root)
                // Asks for the page after the current one; on index 2 the presenter receives 3.
                presenter.onRightClick(currentPosition + 1)
            }
            R.id.button_test_finish -> {
                // When the adapter holds no items, orEmpty sends an empty list instead of null.
                presenter.onFinish(adapter.items.orEmpty())
            }
            R.id.button_check_active -> {
                hapticsService.trigger(root)
                // This assumes the adapter has an item at currentPosition; with an empty list, the
                // index lookup throws.
                presenter.onCheckClick(adapter.items.orEmpty()[currentPosition], currentPosition)
            }
        }
    }

    override fun onPageChanged(position: Int) {
        super.onPageChanged(position)
        // Hiding the keyboard stops a keyboard opened for a typed answer from carrying over to the
        // next page.
        hideKeyboard()
    }

    /**
     * This only changes the label; showInactiveButton must still be called to make the button
     * visible.
     */
    fun setInactiveNextButton() {
        buttonInactive.setText(R.string.common_next_button_text)
    }

    fun setInactiveCheckButton() {
        buttonInactive.setText(R.string.common_interrups_check_button)
    }

    /**
     * Each show method sets all four buttons, so whatever was visible before is always cleared.
     */
    fun showInactiveButton() {
        buttonInactive.visibility = View.VISIBLE
        buttonCheck.visibility = View.GONE
        buttonContinue.visibility = View.GONE
        buttonFinishTest.visibility = View.GONE
    }

    fun showCheckButton() {
        buttonInactive.visibility = View.GONE
        buttonCheck.visibility = View.VISIBLE
        buttonContinue.visibility = View.GONE
        buttonFinishTest.visibility = View.GONE
    }

    fun showContinueButton() {
        buttonInactive.visibility = View.GONE
        buttonCheck.visibility = View.GONE
        buttonContinue.visibility = View.VISIBLE
        buttonFinishTest.visibility = View.GONE
    }

    fun showFinishButton() {
        buttonInactive.visibility = View.GONE
        buttonCheck.visibility = View.GONE
        buttonContinue.visibility = View.GONE
        buttonFinishTest.visibility = View.VISIBLE
    }

    fun setHintMultipleAnswer() {
        setStatusText(context.getString(R.string.tests_test_question_choose_multiple_answers))
    }

    fun setHintOneAnswer() {
        setStatusText(context.getString(R.string.tests_test_question_choose_the_only_answer))
    }

    fun showCheckLayout() {
        checkLayout.visibility = View.VISIBLE
    }

    fun hideCheckLayout() {
        checkLayout.visibility = View.GONE
    }

    fun showAnswerToolbar(pos: Int, correct: Boolean) {
        // Passes -1 for a correct answer and -2 otherwise in place of a step, leaving
        // updateProgressStatus to interpret the value.
        updateProgressStatus(pos, if (correct) -1 else -2)
    }

    fun setHintWriteAnswer() {
        setStatusText(context.getString(R.string.common_enter_answer_hint_text))
    }

    override fun onVisibilityChanged(isOpen: Boolean) {
        super.onVisibilityChanged(isOpen)
        // The presenter is told about every keyboard change, both opening and closing.
        presenter.onKeyboardOpened(isOpen)
        if (isOpen) {
            // Re-set the focused field's text and keep its cursor position
            root.post {
                // Posting to root runs this after the current layout pass, once the keyboard
                // change has been applied.
                val currentFocus = activity.currentFocus
                if (currentFocus is EditText) {
                    currentFocus.apply {
                        val cursorPosition = selectionStart
                        setText(text)
                        // The min keeps the restored cursor inside the text; for example, a saved
                        // position of 5 in a 3-character field becomes 3.
                        setSelection(min(cursorPosition, length()))
                    }
                }
            }
        }
    }

    /**
     * The callback defaults to doing nothing. Retry reloads the test through the presenter, and
     * cancel runs the callback; in both cases the dialog is dismissed first.
     */
    fun showLoadAnswersError(callback: () -> Unit = {}) {
        MaterialAlertDialogBuilder(context)
            .setMessage(R.string.common_some_data_not_load_alert_text)
            .setPositiveButton(R.string.auth_alert_msg_try_again) { dialog, _ ->
                dialog.dismiss()
                presenter.reloadTest()
            }
            .setNegativeButton(R.string.common_cancel_btn) { dialog, _ ->
                dialog.dismiss()
                callback()
            }.show()
    }
}
