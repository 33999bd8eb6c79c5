/*
 * Draws a single training test question and its feedback, and sends every user choice to the
 * presenter. bindView must run first, because it looks up the check panel, the continue button and
 * the toolbar that the other methods use. The check panel starts pushed off-screen and slides up
 * or down when the presenter asks. Checking sends the current question to presenter.showAnswers.
 * The continue button and both result dialogs end the test through onEndTestPopupClick with a
 * correct flag. Paging by swipe is off, so the user cannot move between questions by swiping.
 */
package com.elberex.learn.screens.interaction.mcq

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.TextView

import com.elberex.certification.data.Question
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.certification.widgets.ToolbarView
import com.elberex.certification.widgets.pager.QuestionListener
import com.elberex.core.setThrottleFirstClickListener
import com.elberex.core.view.image.ImageHelper
import com.elberex.learn.R

import javax.inject.Inject

class TrainingVideoTestMcqAndroidView @Inject constructor(imageHelper: ImageHelper)
    : CertificationAndroidView<TrainingVideoTestMcqPresenter>(imageHelper), QuestionListener {

    /**
     * These stay null until bindView runs, so every use goes through a safe call and does nothing
     * before binding.
     */
    private var testCheckLayout: View? = null
    private var testCheckButton: View? = null
    private var testContinueButton: View? = null
    private var toolbarView: ToolbarView? = null

    override fun getLayoutId(): Int = R.layout.screen_test_content

    override fun bindView(view: View) {
        super.bindView(view)

        testCheckLayout = view.findViewById(R.id.check_test)
        testCheckButton = view.findViewById(R.id.check)
        testContinueButton = view.findViewById(R.id.continue_training)

        testCheckLayout?.let { checkTest ->
            checkTest.translationY = checkTest.layoutParams.height.toFloat()
            checkTest.setThrottleFirstClickListener {
                // Takes the item at the pager's current position and casts it to a question, so
                // the adapter must hold questions at that index.
                val question = adapter.items?.get(currentPosition) as Question<*>
                presenter.showAnswers(question = question)
            }
        }

        toolbarView = view.findViewById(R.id.toolbar)

        // Paging by swipe is off, so the user cannot leave the question with a gesture.
        setSwipeEnabled(false)
    }

    fun showCheckButton() {
        testCheckLayout?.let { checkTest ->
            checkTest.animation?.cancel()
            checkTest.animate()
                    .translationY(0f)
                    .setDuration(context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
                    .setListener(null)
                    .start()
        }
    }

    fun hideCheckButton() {
        testCheckLayout?.let { checkTest ->
            checkTest.animation?.cancel()
            checkTest.animate()
                    .translationY(checkTest.height.toFloat())
                    .setDuration(context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
                    .setListener(null)
                    .start()
        }
    }

    /**
     * Swaps the check button for the continue button. The result is captured in the click handler,
     * so a later tap reports the same correct value.
     */
    fun showEndButton(correct: Boolean) {
        testCheckButton?.visibility = View.GONE
        testContinueButton?.let { continueButton ->
            continueButton.visibility = View.VISIBLE
            continueButton.setThrottleFirstClickListener {
                presenter.onEndTestPopupClick(correct = correct)
            }
        }
    }

    fun showOneAnswerHint() {
        setStatusText(context.getString(R.string.learn_mcq_title_action_bar_single))
    }

    fun showMultiAnswersHint() {
        setStatusText(context.getString(R.string.learn_mcq_select_cor_anwrs_hint_text))
    }

    /**
     * The dialog cannot be cancelled, so only its continue button closes it. That button always
     * reports a correct result.
     */
    fun showPointsDialog(scores: Int) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_hurray)
        dialog.setCancelable(false)
        if (dialog.window != null) {
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val scoresTextView = dialog.findViewById<TextView>(R.id.scores_text)
        // The plural form is chosen by scores, and the same number fills the text. For example,
        // scores = 1 picks the singular form.
        scoresTextView.text = context.resources.getQuantityString(R.plurals.learn_passing_interactive_first_try_text, scores, scores)
        val saveButton = dialog.findViewById<View>(R.id.continue_training)
        saveButton.setThrottleFirstClickListener {
            presenter.onEndTestPopupClick(correct = true)
            dialog.dismiss()
        }
        dialog.show()
    }

    fun showIncorrectPopup(fromVideo: Boolean) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Picks one of two incorrect-answer layouts depending on whether the test was reached from
        // a video. Both must contain a continue_training button, or the lookup below fails.
        if (fromVideo)
            dialog.setContentView(R.layout.dialog_incorrect_answer)
        else
            dialog.setContentView(R.layout.dialog_incorrect_answer_menu)
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val saveButton = dialog.findViewById<View>(R.id.continue_training)
        saveButton.setThrottleFirstClickListener {
            presenter.onEndTestPopupClick(correct = false)
            dialog.dismiss()
        }
        dialog.show()
    }

    fun showExitButton() {
        toolbarView?.let {
            it.setIconDrawable(R.drawable.ic_close)
            // This view handles the toolbar's back click once the close icon is showing.
            // hideExitButton removes both again.
            it.setOnBackClickListener(this)
        }
    }

    fun hideExitButton() {
        toolbarView?.let {
            it.clearIconDrawable()
            it.setOnBackClickListener(null)
        }
    }

    /**
     * Returns null so no title is set.
     */
    override fun getTitle(): String? = null
}
