/*
 * Binds one multiple-choice text option in the survey answers list. Each refresh passes the
 * component data to the option widget. Unlike the image holders, it handles no taps.
 */
package com.elberex.myteam.screens.answers_survey_details

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.myteam.R
import com.elberex.myteam.widgets.StringMultipleOptionComponentView
import com.elberex.screens.android.screen.list.ScreenViewHolder

internal class StringMultipleOptionHolder(
        view: View,
        presenter: SurveyAnswersDetailsPresenter
) : ScreenViewHolder<ComponentData, SurveyAnswersDetailsPresenter>(view, presenter) {

    override fun refreshState(actualData: ComponentData) {
        // The widget is looked up on each refresh, so the item layout must provide this id.
        itemView.findViewById<StringMultipleOptionComponentView>(R.id.string_multiple_option_component_view).setData(actualData)
    }

}
