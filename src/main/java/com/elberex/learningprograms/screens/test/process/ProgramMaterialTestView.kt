/*
 * A screen that walks the user through a test on program material, one question per page, with a
 * presenter making the decisions. A single bottom button has three states: check, continue and
 * finish. The presenter picks the state through the show*Button methods, and each click calls the
 * matching presenter method with the current page position. A check panel slides up from below and
 * back down. A non-cancelable dialog can show test details, with start, details and exit buttons
 * that call back to the presenter with the test id.
 */
package com.elberex.learningprograms.screens.test.process

import android.view.View
import com.elberex.certification.data.Question
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.app.BaseApp
import com.elberex.core.dialogs.TestDialogBuilder
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.image.ImageHelper
import com.elberex.learning_programs.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ProgramMaterialTestView : CertificationAndroidView<ProgramMaterialTestPresenter>(
        BaseApp.getApplication().assembly.getInstance(ImageHelper::class.java)) {

    override fun getLayoutId(): Int = R.layout.screen_certification_checkable

    private lateinit var button: ElberexButtonView
    private lateinit var checkLayout: View

    /**
     * Decides which presenter call a button click makes; it starts at check and changes only
     * through the show*Button methods below.
     */
    private var buttonState = BUTTON_CHECK

    override fun bindView(view: View) {
        super.bindView(view)

        button = view.findViewById<ElberexButtonView>(R.id.button)
        checkLayout = view.findViewById<View>(R.id.check_layout)
        button.setOnClickListener(this)

        setToolbarIconResource(R.drawable.ic_close)

        // The check panel starts pushed down out of sight
        checkLayout.translationY = checkLayout.layoutParams.height.toFloat()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        hideKeyboard()

        // The keyboard is hidden on every click, even when the click is not on the bottom button.
        if (v?.id == R.id.button) {
            when (buttonState) {
                BUTTON_CHECK -> {
                    hapticsService.trigger(root)
                    // Passes the question on the visible page and its index, so the presenter can
                    // check the answer given for that page.
                    presenter.onCheckClick(adapter.items!![currentPosition] as Question, currentPosition)
                }
                BUTTON_CONTINUE -> {
                    hapticsService.trigger(root)
                    // Asks for the page after the current one, e.g. position 2 requests 3.
                    presenter.onRightClick(currentPosition + 1)
                }
                BUTTON_FINISH -> {
                    hapticsService.trigger(root)
                    // Hands over the whole item list so the presenter can finish the test with
                    // every question.
                    presenter.onFinish(adapter.items!!)
                }
            }
        }
    }

    fun showTestDialog(
            id: Int,
            title: String?, description: String?, timeOver: Boolean,
            thresholdPassage: String?,
            buttonStart: String?,
            buttonDetails: String?,
            buttonExit: String?,
            userId: String?,
            dateEndTest: String?,
            necessaritySyncStatistic: String?,
            countAttemts: Int?
    ) {
        val builder = TestDialogBuilder(context)
        // Proof info is shown only when both userId and dateEndTest are non-null; if either is
        // null, none of these three calls run.
        userId?.let { userId ->
            dateEndTest?.let { dateEndTest ->
                builder.showProofInfo()
                builder.setUserID(userId)
                builder.setDateEndTest(dateEndTest)
            }
        }
        title?.let { builder.setTitle(it) }
        description?.let { builder.setDescription(it) }
        thresholdPassage?.let { builder.setThresholdPassage(it) }
        // Each button is added only when its label is non-null; start and details report the test
        // id back, while exit takes no argument.
        buttonStart?.let {
            builder.setButtonStart(it) {
                presenter.onMaterialTestStartClick(id)
            }
        }
        buttonDetails?.let {
            builder.setButtonDetails(it) {
                presenter.onMaterialTestDetailsClick(id,false)
            }
        }
        buttonExit?.let {
            builder.setButtonExit(it) {
                presenter.onMaterialTestExitClick()
            }
        }
        if (timeOver)
            builder.showTimeOver()
        necessaritySyncStatistic?.let {
            builder.setNecessaritySyncStatistic(it)
        }
        countAttemts?.let {
            builder.showAttempts(it)
        }

        // Because the dialog cannot be cancelled, the user can leave it only through its buttons;
        // if create returns null, nothing is shown.
        val dialog = builder.create()
        if (dialog != null) {
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    /**
     * Both animations clear any earlier listener and use the platform's short animation time.
     */
    fun showCheckLayout() {
        checkLayout.animate()
                .translationY(0f)
                .setDuration(context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
                .setListener(null)
                .start()
    }

    /**
     * Slides the panel down by its current measured height, while bindView uses the height from
     * its layout params.
     */
    fun hideCheckLayout() {
        checkLayout.animate()
                .translationY(checkLayout.height.toFloat())
                .setDuration(context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
                .setListener(null)
                .start()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        // Tells the presenter whenever the visibility changes, so it can react to the keyboard
        // opening or closing.
        presenter.onKeyboardOpened(visible)
    }

    override fun isProgressStatusVisible(): Boolean = true

    override fun setSwipeEnabled(enabled: Boolean) {
        // The arrows are recalculated each time swiping is turned on or off, so they always match
        // the setting.
        super.setSwipeEnabled(enabled)
        updateArrows()
    }

    override fun updateArrows() {
        if (isSwipeEnabled) {
            super.updateArrows()
        } else {
            // With swiping disabled the arrows are hidden rather than updated.
            hideArrows()
        }
    }

    fun showCheckButton() {
        buttonState = BUTTON_CHECK
        button.isEnabled = true
        button.setText(R.string.common_interrups_check_button)
    }

    /**
     * The inactive variants keep the state but disable the button, so Android delivers no clicks
     * to onClick until an active variant is shown.
     */
    fun showCheckInactiveButton() {
        buttonState = BUTTON_CHECK
        button.isEnabled = false
        button.setText(R.string.common_interrups_check_button)
    }

    fun showContinueButton() {
        buttonState = BUTTON_CONTINUE
        button.isEnabled = true
        button.setText(R.string.common_next_button_text)
    }

    fun showContinueInactiveButton() {
        buttonState = BUTTON_CONTINUE
        button.isEnabled = false
        button.setText(R.string.common_next_button_text)
    }

    fun showFinishButton() {
        buttonState = BUTTON_FINISH
        button.isEnabled = true
        button.setText(R.string.common_finish_button)
    }

    /**
     * Retry dismisses the dialog and reloads the test; cancel dismisses it and asks the presenter
     * to go back.
     */
    override fun showLoadAnswersError() {
        MaterialAlertDialogBuilder(context)
                .setMessage(R.string.common_some_data_not_load_alert_text)
                .setPositiveButton(R.string.auth_alert_msg_try_again) { dialog, _ ->
                    dialog.dismiss()
                    presenter.reloadTest()
                }
                .setNegativeButton(R.string.common_cancel_btn) { dialog, _ ->
                    dialog.dismiss()
                    presenter.neededBack()
                }
                .show()
    }

    /**
     * These three hints set the status line to match how the current question is answered.
     */
    fun setHintMultipleAnswer() {
        setStatusText(context.getString(R.string.common_text_choose_one_or_more_answer_variants_text))
    }

    fun setHintOneAnswer() {
        setStatusText(context.getString(R.string.learn_mcq_title_action_bar_single))
    }

    fun setHintWriteAnswer() {
        setStatusText(context.getString(R.string.common_enter_answer_hint_text))
    }

    /**
     * These values are compared only with buttonState in onClick, where each one selects a single
     * presenter call.
     */
    private companion object {
        const val BUTTON_CHECK = 1
        const val BUTTON_CONTINUE = 2
        const val BUTTON_FINISH = 3
    }
}
