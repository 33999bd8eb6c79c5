/*
 * Holds one survey question row: binding passes the ComponentData to the question component, and a
 * tap reports the row's position to the presenter.
 */
package com.elberex.myteam.screens.answers_survey

import android.view.View

import com.elberex.core.data.ComponentData
import com.elberex.core.view.SurveyQuestionComponentView
import com.elberex.myteam.R
import com.elberex.screens.android.screen.list.ScreenViewHolder

class QuestionHolder(view: View, presenter: SurveyAnswersPresenter) :
    ScreenViewHolder<ComponentData, SurveyAnswersPresenter>(view, presenter) {
    init {
        itemView.findViewById<SurveyQuestionComponentView>(R.id.question_component).setOnClickListener {
            // adapterPosition is read when the tap happens, so it reflects where the row is now,
            // after any header has been inserted above it.
            presenter.onQuestionClick(adapterPosition)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        itemView.findViewById<SurveyQuestionComponentView>(R.id.question_component).setData(actualData)
    }
}
