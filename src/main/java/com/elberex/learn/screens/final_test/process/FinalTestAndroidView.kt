/*
 * Displays the final test on top of the shared certification question view, using the
 * screen_final_test layout with question swiping turned off. A "check" panel slides up from below
 * the screen and back down. Hint texts, a toast and a non-cancellable result dialog are shown at
 * the presenter's request. Taps on the check button and on the dialog buttons are passed back to
 * the presenter, so this class holds no test state. bindView has to run first, because it sets the
 * panel's hidden starting offset and the click listener.
 */
package com.elberex.learn.screens.final_test.process

import android.view.View
import android.view.ViewGroup
import com.elberex.certification.data.answers.Item
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.core.dialogs.TestDialogBuilder
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.image.ImageHelper
import com.elberex.learn.R
import javax.inject.Inject

class FinalTestAndroidView @Inject constructor(imageHelper: ImageHelper) :
    CertificationAndroidView<FinalTestPresenter>(imageHelper),
    View.OnClickListener,
    SelectionListener<Item> {

    /**
     * This is looked up lazily under root on first access, so it must not be read before the view
     * hierarchy exists.
     */
    private val checkLayout: ViewGroup by lazy { root.findViewById(R.id.check_test) as ViewGroup }

    override fun bindView(view: View) {
        super.bindView(view)
        view.findViewById<View>(R.id.check).setOnClickListener(this)
        // The panel is shifted down by its declared layout height, not its measured height, which
        // puts it just below its resting place until showCheckLayout moves it to 0.
        checkLayout.translationY = checkLayout.layoutParams.height.toFloat()
        setSwipeEnabled(false)

        setToolbarIconResource(R.drawable.ic_close)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_final_test
    }

    fun showToastCantGoNextQuestion() {
        Notifier.notify(root, R.string.learn_test_one_answer_hint_text, Notifier.Length.LONG)
    }

    fun showCheckLayout() {
        // Any running slide is cancelled first, so a quick show after a hide (or the reverse)
        // starts from the current offset instead of competing with it.
        checkLayout.animate().cancel()
        checkLayout
            .animate()
            .setListener(null)
            .translationY(0f)
            .setDuration(context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
            .start()
    }

    /**
     * Unlike bindView, this uses the measured height, because the panel has been laid out by the
     * time it can be hidden.
     */
    fun hideCheckLayout() {
        checkLayout.animate().cancel()
        checkLayout
            .animate()
            .translationY(checkLayout.height.toFloat())
            .setDuration(context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
            .setListener(null)
            .start()
    }

    /**
     * Each null text leaves its element out of the dialog. The proof block appears only when both
     * userId and date are set. If startText is given, the details button becomes outlined next to
     * the start button; without it, details is filled. The dialog is non-cancellable, so it closes
     * only through a button, and each button calls the presenter. create may return null, and in
     * that case nothing is shown.
     */
    fun showResultDialog(code: Int,
                         title: String?,
                         description: String?,
                         startText: String?,
                         detailsText: String?,
                         exitText: String?,
                         userId: String?,
                         date: String?,
                         showSync: Boolean,
                         timeOver: Boolean) {
        val builder = TestDialogBuilder(context)
        if (userId != null && date != null) {
            builder.showProofInfo()
            builder.setUserID(userId)
            builder.setDateEndTest(date)
        }
        if (title != null) {
            builder.setTitle(title)
        }
        if (description != null) {
            builder.setDescription(description)
        }
        if (startText != null) {
            builder.setStyleButtonDetails(ElberexButtonView.Style.Outline)
            builder.setButtonStart(startText) { presenter.onAgainClick() }
        } else {
            builder.setStyleButtonDetails(ElberexButtonView.Style.Filled)
        }
        if (detailsText != null) {
            builder.setButtonDetails(detailsText) { presenter.onDetailsClick() }
        }
        if (exitText != null) {
            builder.setButtonExit(exitText) { presenter.onExitClick() }
        }
        if (showSync) {
            builder.showNecessaritySyncStatistic()
        }
        if (timeOver) {
            builder.showTimeOver()
        }
        builder.setCancellable(false)
        val dialog = builder.create()
        dialog?.show()
    }

    /**
     * Other ids are left to the base class. The check button gives haptic feedback and then asks
     * to finish the test.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.check -> {
                hapticsService.trigger(root)
                requestFinish()
            }
        }
    }

    /**
     * These two hints tell the user whether the current question takes several answers or exactly
     * one.
     */
    fun setHintMultipleAnswer() {
        setStatusText(context.getString(R.string.learn_fin_test_chos_answers_hint_text))
    }

    fun setHintOneAnswer() {
        setStatusText(context.getString(R.string.learn_fin_test_chos_answer_hint_text))
    }
}
