/*
 * Shows the review of a competency test in the shared certification layout, with a back-arrow
 * toolbar icon and the progress status strip always visible.
 */
package com.elberex.attestation.screens.competencies.competencies_answers

import android.view.View

import com.elberex.attestation.R
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Item
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.app.BaseApp
import com.elberex.core.view.image.ImageHelper

import java.util.LinkedList

class CompetenciesAnswersGridView : CertificationAndroidView<CompetenciesAnswersGridPresenter>(BaseApp.getApplication().assembly.getInstance(ImageHelper::class.java)) {
    override fun getLayoutId(): Int {
        return R.layout.screen_certification
    }

    override fun bindView(view: View) {
        super.bindView(view)
        setToolbarIconResource(R.drawable.ic_arrow_back)
    }

    /**
     * Used for code -4, where the answer counts as given but its correctness is not revealed.
     */
    override fun showAnswered() {
        setStatusText(context.getString(R.string.common_test_answer_given_text))
    }

    /**
     * Forwards the presenter's question list to the base view's setData.
     */
    fun setListData(questions: LinkedList<Question<Item>>) {
        setData(questions)
    }

    override fun isProgressStatusVisible(): Boolean {
        return true
    }
}
