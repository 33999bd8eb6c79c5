/*
 * Holds the survey header row and passes each bound ComponentData to the SurveyHeaderComponentView
 * inside it.
 */
package com.elberex.myteam.screens.answers_survey

import android.view.View

import com.elberex.core.data.ComponentData
import com.elberex.core.view.SurveyHeaderComponentView
import com.elberex.myteam.R
import com.elberex.screens.android.screen.list.ScreenViewHolder

class HeaderHolder(view: View, presenter: SurveyAnswersPresenter) :
    ScreenViewHolder<ComponentData, SurveyAnswersPresenter>(view, presenter) {

    override fun refreshState(actualData: ComponentData) {
        // The component is looked up again on each bind, not kept in a field.
        itemView.findViewById<SurveyHeaderComponentView>(R.id.header_component).setData(actualData)
    }
}
