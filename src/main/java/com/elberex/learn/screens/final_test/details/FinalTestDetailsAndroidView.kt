/*
 * A results view for a final test. It wires the "again" and "end" buttons to the presenter and
 * turns off swiping. It shows the user's answers as a single list question. Tapping an item
 * forwards only that item's position to the presenter.
 */
package com.elberex.learn.screens.final_test.details

import android.view.View
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.core.view.image.ImageHelper
import com.elberex.learn.R
import javax.inject.Inject

class FinalTestDetailsAndroidView @Inject constructor(
    imageHelper: ImageHelper
) : CertificationAndroidView<FinalTestDetailsPresenter>(imageHelper), View.OnClickListener,
    SelectionListener<Item> {

    /**
     * Looked up from root once, on first use.
     */
    private val again by lazy { root.findViewById<View>(R.id.again) }

    override fun bindView(view: View) {
        super.bindView(view)
        view.apply {
            val end = findViewById<View>(R.id.end)
            again.setOnClickListener(this@FinalTestDetailsAndroidView)
            end.setOnClickListener(this@FinalTestDetailsAndroidView)
            // Swiping is off because there is only one page to show.
            setSwipeEnabled(false)
        }
    }

    override fun getTitle(): String = ""

    override fun getLayoutId() = R.layout.screen_final_test_details

    fun setListData(userResults: List<Answer>) {
        // All answers are wrapped in one question with id 0 and the hint as its text. The base
        // view can then render them as one list.
        setData(listOf(Question(0, context.getString(R.string.common_questions_hint_text), userResults)))
    }

    override fun setStatusText(hint: String) {
        // The incoming hint is inserted into the screen's own formatted status string.
        super.setStatusText(context.getString(R.string.learn_fin_test_details_hint_text, hint))
    }

    /**
     * The "again" button can be shown or hidden at runtime; GONE also frees its layout space.
     */
    fun showAgain() {
        again.visibility = View.VISIBLE
    }

    fun hideAgain() {
        again.visibility = View.GONE
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.again -> presenter.againClick()
            R.id.end -> presenter.endClick()
        }
    }

    override fun onSelect(item: Item?, position: Int, selected: Boolean) {
        // The item and the selected flag are ignored. After the haptic feedback, only the position
        // reaches the presenter.
        hapticsService.trigger(root)
        presenter.onQuestionClick(position)
    }
}
