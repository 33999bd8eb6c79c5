/*
 * Shows the question page of an MCQ interaction on top of the certification question view and
 * forwards user actions to the presenter. The check bar starts pushed below its own height and
 * slides in or out through showCheckButton and hideCheckButton. Tapping the bar sends the question
 * at currentPosition to presenter.showAnswers. After judging, showEndButton, showPointsDialog and
 * showIncorrectPopup each route a continue tap to presenter.onEndTestPopupClick with the outcome.
 * bindView must run first, because the button and toolbar methods do nothing while the views it
 * looks up are null.
 */
package com.elberex.learningprograms.screens.interactions.mcq

import android.annotation.SuppressLint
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
import com.elberex.learning_programs.R

import javax.inject.Inject

class ProgramMaterialInteractionMcqAndroidView
@Inject constructor(
        imageHelper: ImageHelper
) : CertificationAndroidView<ProgramMaterialInteractionMcqPresenter>(imageHelper),
        QuestionListener, View.OnClickListener {

    private var testContinueButton: View? = null
    private var testCheckLayout: View? = null
    private var testCheckButton: View? = null
    private var toolbarView: ToolbarView? = null

    override fun getTitle(): String? = null

    override fun getLayoutId(): Int = R.layout.screen_interaction_mcq

    override fun bindView(view: View) {
        super.bindView(view)

        testCheckLayout = view.findViewById(R.id.check_test)
        testCheckButton = view.findViewById(R.id.check)
        testContinueButton = view.findViewById(R.id.continue_training)

        testCheckLayout?.let {
            // Moves the bar down by its declared layout height so it starts out of sight; the
            // measured height may still be 0 before layout.
            it.translationY = it.layoutParams.height.toFloat()

            it.setThrottleFirstClickListener {
                // Needs loaded adapter items and a Question at currentPosition; the !! and the
                // cast throw otherwise.
                val question = adapter.items!![currentPosition] as Question
                presenter.showAnswers(question)
            }
        }

        toolbarView = view.findViewById(R.id.toolbar)

        setSwipeEnabled(false)
    }

    fun showCheckButton() {
        testCheckLayout?.also {
            // Cancels any legacy Animation on the bar; a new animate() call replaces a running
            // property animation on the same property.
            it.animation?.cancel()
            // setListener(null) clears any listener left on the view's shared ViewPropertyAnimator
            // by an earlier run.
            it.animate()
                    .translationY(0F)
                    .setDuration(context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
                    .setListener(null)
                    .start()
        }
    }

    fun hideCheckButton() {
        testCheckLayout?.also {
            it.animation?.cancel()
            // Hides by the measured height, whereas bindView used the layout-params height for the
            // first offset.
            it.animate()
                    .translationY(it.height.toFloat())
                    .setDuration(context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
                    .setListener(null)
                    .start()
        }
    }


    // Swaps the check button for the continue button; the check layout itself stays where it is.
    fun showEndButton(isCorrect: Boolean) {
        testCheckButton?.visibility = View.GONE
        testContinueButton?.let {
            it.visibility = View.VISIBLE
            // isCorrect is captured now, so the continue tap reports the outcome known at this
            // call.
            it.setThrottleFirstClickListener { presenter.onEndTestPopupClick(isCorrect) }
        }
    }

    fun showOneAnswerHint() {
        setStatusText(context.getString(R.string.learn_mcq_title_action_bar_single))
    }

    fun showMultiAnswersHint() {
        setStatusText(context.getString(R.string.learn_mcq_select_cor_anwrs_hint_text))
    }

    @SuppressLint("SetTextI18n")
    fun showPointsDialog(scores: Int) {
        // Shows the score dialog; scores both picks the plural form and fills the number, so 1 and
        // 5 can use different wording.
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_hurray)
        // Not cancelable, so continue is the only way out, and it reports success before
        // dismissing.
        dialog.setCancelable(false)
        // Clears the default window background so only the inflated layout is drawn.
        if (dialog.window != null) {
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog.findViewById<TextView>(R.id.scores_text)
                .text = context.resources.getQuantityString(
                R.plurals.learn_passing_interactive_first_try_text,
                scores,
                scores
        )
        dialog.findViewById<View>(R.id.continue_training).setThrottleFirstClickListener {
            presenter.onEndTestPopupClick(true)
            dialog.dismiss()
        }
        dialog.show()
    }

    @SuppressLint("SetTextI18n")
    fun showIncorrectPopup(fromMenu: Boolean) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // fromMenu only picks the layout; the continue_training lookup below runs against
        // whichever one is set.
        if (fromMenu) {
            dialog.setContentView(R.layout.dialog_incorrect_answer_menu)
        } else {
            dialog.setContentView(R.layout.dialog_incorrect_answer)
        }

        dialog.setCancelable(false)
        if (dialog.window != null) {
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog.findViewById<View>(R.id.continue_training).setThrottleFirstClickListener {
            // Reports a failed outcome to the presenter, then closes the dialog.
            presenter.onEndTestPopupClick(false)

            dialog.dismiss()
        }
        dialog.show()
    }

    // Replaces the toolbar's back icon with a close icon and hands its tap to this view as
    // View.OnClickListener.
    fun showExitButton() {
        toolbarView?.also {
            it.setIconDrawable(R.drawable.ic_close)
            it.setOnBackClickListener(this)
        }
    }
}
