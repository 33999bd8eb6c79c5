/*
 * Android view for a drag-and-drop interaction. Questions are paged in a CertificationView through
 * a QuestionAdapter, with swiping turned off. Answer selections arrive in onSelect and go to
 * presenter.onAnswerClick with the current question, and the check button sends that question to
 * presenter.showAnswers. The presenter then calls back into methods such as showStatus,
 * showAnswers, disableAnswers, showEndButton or one of the dialogs. Every exit path ends in
 * presenter.onBackClick.
 */
package com.elberex.learningprograms.screens.interactions.dnd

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
import com.elberex.core.setThrottleFirstClickListener
import com.elberex.core.app.BaseApp
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.view.image.ImageHelper
import com.elberex.core.view.image.ImageOptions
import com.elberex.learning_programs.R
import com.elberex.screens.android.screen.base.AndroidView

class ProgramMaterialInteractionDndAndroidView :
    AndroidView<ProgramMaterialInteractionDndPresenter>(),
    SelectionListener<Item> {
    /**
     * The lazy views are looked up in root on first access. They must not be touched before root
     * holds the screen_test_content layout.
     */
    private val certificationView: CertificationView by lazy {
        root.findViewById(R.id.certification)
    }
    private val testCheckLayout: View by lazy {
        root.findViewById(R.id.check_test)
    }
    private val testCheckButton: View by lazy {
        root.findViewById(R.id.check)
    }
    private val testContinueButton: View by lazy {
        root.findViewById(R.id.continue_training)
    }
    private val toolbarView: ToolbarView by lazy {
        root.findViewById(R.id.toolbar)
    }
    private val statusView: StatusView by lazy {
        root.findViewById(R.id.status)
    }
    private val adapter: QuestionAdapter by lazy {
        QuestionAdapter(context)
    }
    /**
     * Fetched from the application's assembly when the view is constructed, not lazily.
     */
    private val hapticsService = BaseApp.getApplication().getAssembly().getInstance(
        HapticsService::class.java
    )

    override fun bindView(view: View) {
        // The check panel starts pushed down by its layout-param height, which keeps it off screen
        // until showCheckButton slides it to 0.
        testCheckLayout.translationY = testCheckLayout.layoutParams.height.toFloat()
        testCheckButton.setThrottleFirstClickListener {
            hapticsService.trigger(testCheckButton)
            // This is null when the adapter has no items. It throws if position is outside the
            // list.
            val item = adapter.items?.get(certificationView.position)
            presenter.showAnswers(item)
        }
        certificationView.setAdapter(adapter)
        adapter.setAnswersListener(this)
        // With scrolling off, the user cannot swipe to another question, so the position read by
        // the check button and onSelect changes only from code.
        certificationView.setScrollEnabled(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_test_content
    }

    override fun getTitle(): String? {
        return null
    }

    fun updateData(items: List<Question<*>>) {
        adapter.items = items
    }

    fun showCheckButton() {
        // The running animation is cancelled first so a hide and a show never fight. Passing a
        // null listener clears any listener left from an earlier animation.
        testCheckLayout.animate().cancel()
        testCheckLayout.animate()
            .translationY(0f)
            .setDuration(testCheckLayout.resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
            .setListener(null)
            .start()
    }

    fun hideCheckButton() {
        testCheckLayout.animate().cancel()
        // Unlike bindView, hiding uses the measured height, which is known only after layout.
        testCheckLayout.animate()
            .translationY(testCheckLayout.height.toFloat())
            .setDuration(testCheckLayout.resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
            .setListener(null)
            .start()
    }

    fun showStatus(success: Boolean) {
        statusView.setStatus(success)
    }

    /**
     * Swaps the check button for continue, which leaves the screen through onBackClick.
     */
    fun showEndButton(success: Boolean) {
        testCheckButton.setVisibility(View.GONE)
        testContinueButton.setVisibility(View.VISIBLE)
        testContinueButton.setThrottleFirstClickListener {
            presenter.onBackClick()
        }
    }

    fun showAnswers() {
        adapter.showAnswers(true)
    }

    fun setupActionBar(logo: Image) {
        ImageHelper(context).displayImage(
            toolbarView.getLogoView(),
            logo,
            ImageOptions(Image.Size.ORIGIN)
        )
    }

    fun showHint() {
        statusView.setTextCustom(R.string.learn_inter_drg_and_drop_hint_text)
    }

    /**
     * This is the adapter callback registered in bindView. It passes the tapped item together with
     * the question at the current position.
     */
    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        hapticsService.trigger(root)
        presenter.onAnswerClick(
            item,
            adapter.items?.get(certificationView.position),
            selected
        )
    }

    /**
     * The dialog cannot be cancelled, so its continue button is the only way out, and it calls
     * onBackClick before dismissing. The score both chooses the plural form and fills in the
     * number, so 1 and 5 can produce differently worded texts.
     */
    fun showPointsDialog(scores: Int) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_hurray)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        val scoreText = dialog.findViewById<TextView>(R.id.scores_text)
        scoreText.text = context.resources.getQuantityString(
            R.plurals.learn_passing_interactive_first_try_text,
            scores,
            scores
        )
        val btnView = dialog.findViewById<View>(R.id.continue_training)
        btnView.setThrottleFirstClickListener {
            presenter.onBackClick()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * This matches showFromMenuIncorrectPopup except for the layout it inflates.
     */
    fun showFromVideoIncorrectPopup() {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_incorrect_answer)
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val btnView = dialog.findViewById<View>(R.id.continue_training)
        btnView.setThrottleFirstClickListener {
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
        val btnView = dialog.findViewById<View>(R.id.continue_training)
        btnView.setThrottleFirstClickListener {
            presenter.onBackClick()
            dialog.dismiss()
        }
        dialog.show()
    }

    fun showLogo() {
        toolbarView.showLogo()
    }

    fun showExitIcon() {
        toolbarView.setIconDrawable(R.drawable.ic_close)
        // The close icon takes the same exit as the dialogs' continue buttons.
        toolbarView.setOnBackClickListener { presenter.onBackClick() }
    }
}
