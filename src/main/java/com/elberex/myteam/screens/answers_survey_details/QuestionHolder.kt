/*
 * Binds the question item at the top of a survey answers page. It passes the component data to the
 * question widget and forwards images tapped inside that widget to the presenter.
 */
package com.elberex.myteam.screens.answers_survey_details

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.myteam.R
import com.elberex.myteam.widgets.QuestionComponentView
import com.elberex.screens.android.screen.list.ScreenViewHolder

internal class QuestionHolder(
        view: View,
        presenter: SurveyAnswersDetailsPresenter
) : ScreenViewHolder<ComponentData, SurveyAnswersDetailsPresenter>(view, presenter) {

    init {
        // The listener is registered once at creation, not on each refresh, so rebinding does not
        // stack listeners.
        itemView.findViewById<QuestionComponentView>(R.id.question_component_view).setOnImageClickListener {
            presenter.onImageClick(it)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        itemView.findViewById<QuestionComponentView>(R.id.question_component_view).setData(actualData)
    }

}
