/*
 * Renders the answers grid in a shared layout and forwards button clicks and item selections to
 * the presenter. It also offers methods the presenter calls to set the data, show or hide the
 * retry button and show a network error.
 */
package com.elberex.attestation.screens.competencies.competencies_answers_grid

import android.view.View

import com.elberex.attestation.R
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.app.BaseApp
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButton
import com.elberex.core.view.image.ImageHelper

import java.util.LinkedList

class CompetenciesAnswersGridView : CertificationAndroidView<CompetenciesAnswersGridPresenter>(BaseApp.getApplication().assembly.getInstance(ImageHelper::class.java)) {

    override fun getLayoutId() = R.layout.screen_attestation_final_details

    override fun bindView(view: View) {
        super.bindView(view)
        view.findViewById<ElberexButton>(R.id.end).setOnClickListener {
            presenter.onBackClick()
        }
        view.findViewById<ElberexButton>(R.id.again).setOnClickListener {
            presenter.onAgainClick()
        }

        // Swiping is turned off; setListData only ever supplies one question.
        setSwipeEnabled(false)
    }

    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        super.onSelect(item, position, selected)
        // A haptic tap fires first, then the selected position is passed on as the index of the
        // question to open.
        hapticsService.trigger(root!!)
        presenter.onQuestionClick(position)
    }

    fun showAgain() {
        root.findViewById<ElberexButton>(R.id.again).visibility = View.VISIBLE
    }

    fun hideAgain() {
        root.findViewById<ElberexButton>(R.id.again).visibility = View.GONE
    }

    fun setListData(questions: LinkedList<Answer>) {
        // All answers are wrapped in one Question with id 0 and the hint text, so each answer
        // shows as an item of that single question.
        setData(listOf(Question(0, context.getString(R.string.common_questions_hint_text), questions)))
    }

    fun showNoNetworkToast() {
        Notifier.notify(root, com.elberex.core.R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }
}
