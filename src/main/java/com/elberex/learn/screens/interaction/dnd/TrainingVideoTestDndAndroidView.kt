/*
 * Shows the test question through a QuestionAdapter inside CertificationView and passes the
 * check-button tap and each answer selection to the presenter, together with the question at the
 * pager's current position. The presenter then drives this view back: it slides the check panel in
 * and out, swaps the check button for a continue button, marks answers, and opens result dialogs.
 * Every continue or close control here ends in presenter.onBackClick(). Check taps and answer
 * selections also fire a haptic.
 */
package com.elberex.learn.screens.interaction.dnd

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.TextView
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Item
import com.elberex.certification.widgets.CertificationView
import com.elberex.certification.widgets.StatusView
import com.elberex.certification.widgets.ToolbarView
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.certification.widgets.pager.QuestionAdapter
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.setThrottleFirstClickListener
import com.elberex.core.view.image.ImageHelper
import com.elberex.core.view.image.ImageOptions
import com.elberex.learn.R
import com.elberex.screens.android.screen.base.AndroidView

class TrainingVideoTestDndAndroidView : AndroidView<TrainingVideoTestDndPresenter>(), SelectionListener<Item> {
    private val certificationView by lazy { root.findViewById<CertificationView>(R.id.certification) }

    private val testCheckLayout by lazy { root.findViewById<View>(R.id.check_test) }

    private val testCheckButton by lazy { root.findViewById<View>(R.id.check) }

    private val testContinueButton by lazy { root.findViewById<View>(R.id.continue_training) }

    private val toolbarView by lazy { root.findViewById<ToolbarView>(R.id.toolbar) }

    private val statusView by lazy { root.findViewById<StatusView>(R.id.status) }

    private val adapter by lazy { QuestionAdapter(context) }

    private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    override fun bindView(view: View) {
        // Shifts the check panel down by its layout-param height so it starts out of view;
        // showCheckButton later animates translationY back to 0.
        testCheckLayout.translationY = testCheckLayout.layoutParams.height.toFloat()
        testCheckButton.setThrottleFirstClickListener {
            hapticsService.trigger(testCheckButton)
            // The adapter's items stay null until updateData runs, and in that case a null item is
            // passed to showAnswers.
            val item = adapter.items?.get(certificationView.position)
            presenter.showAnswers(item)
        }
        certificationView.setAdapter(adapter)
        adapter.setAnswersListener(this)
        // Swiping between pages is turned off, so the current position changes only through code,
        // and the position read in the listeners stays tied to the shown question.
        certificationView.isScrollEnabled = false
    }

    override fun getTitle(): String? = null

    override fun getLayoutId(): Int = R.layout.screen_test_content

    fun updateData(items: List<Question<*>>) {
        adapter.items = items
    }

    fun showCheckButton() {
        testCheckLayout.animate().apply {
            // Cancelling first stops a show or hide that is still running, so the two animations
            // on the same panel never overlap.
            cancel()
            translationY(0f)
            duration = testCheckLayout.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            // Clears any listener left on the view's shared animator from an earlier animation.
            setListener(null)
            start()
        }
    }

    fun hideCheckButton() {
        testCheckLayout.animate().apply {
            cancel()
            // Uses the panel's measured height here, while bindView used its layout-param height.
            translationY(testCheckLayout.height.toFloat())
            duration = testCheckLayout.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            setListener(null)
            start()
        }
    }

    fun showStatus(success: Boolean) {
        statusView.setStatus(success)
    }

    fun showEndButton(success: Boolean) {
        // The check button is hidden and a continue button takes its place, so the test cannot be
        // checked a second time from this layout.
        testCheckButton.visibility = View.GONE
        testContinueButton.visibility = View.VISIBLE
        testContinueButton.setThrottleFirstClickListener { presenter.onBackClick() }
    }

    fun showAnswers() {
        adapter.showAnswers(true)
    }

    fun setupActionBar(logo: Image) {
        ImageHelper(context)
                .displayImage(toolbarView.getLogoView(), logo, ImageOptions(Image.Size.ORIGIN))
    }

    fun showHint() {
        statusView.setTextCustom(R.string.learn_inter_drg_and_drop_hint_text)
    }

    /**
     * Sends the presenter the chosen answer, the question on the current page, and whether the
     * answer is now selected or deselected.
     */
    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        hapticsService.trigger(root)
        presenter.onAnswerClick(item, adapter.items?.get(certificationView.position), selected)
    }

    fun showPointsDialog(scores: Int) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_hurray)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The dialog cannot be cancelled, so the continue button is the only way to close it.
        dialog.setCancelable(false)
        val scoreTextView = dialog.findViewById<TextView>(R.id.scores_text)

        // The scores value is used twice: it picks the plural form and fills the number into that
        // text. For scores = 3 it picks the form for 3 and shows 3.
        scoreTextView.text = context.resources.getQuantityString(
                R.plurals.learn_passing_interactive_first_try_text,
                scores,
                scores
        )
        val continueButton = dialog.findViewById<View>(R.id.continue_training)

        continueButton.setThrottleFirstClickListener {
            // onBackClick runs before the dismiss, so navigation starts while the dialog is still
            // on screen.
            presenter.onBackClick()
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * This dialog differs from showFromMenuIncorrectPopup only in its layout. Both are
     * non-cancellable and both continue through onBackClick.
     */
    fun showFromVideoIncorrectPopup() {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_incorrect_answer)
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val continueButton = dialog.findViewById<View>(R.id.continue_training)
        continueButton.setThrottleFirstClickListener {
            presenter.onBackClick()
            dialog.dismiss()
        }
        dialog.show()
    }

    fun disableAnswers() {
        adapter.setAnswersEnabled(false)
    }

    fun showFromMenuIncorrectPopup() {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_incorrect_answer_menu)
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val continueButton = dialog.findViewById<View>(R.id.continue_training)
        continueButton.setThrottleFirstClickListener {
            presenter.onBackClick()
            dialog.dismiss()
        }
        dialog.show()
    }

    fun showLogo() {
        toolbarView.showLogo()
    }

    fun showExitIcon() {
        // The close icon and its click both go through onBackClick, the same path the dialogs use.
        toolbarView.setIconDrawable(R.drawable.ic_close)
        toolbarView.setOnBackClickListener {
            presenter.onBackClick()
        }
    }
}
