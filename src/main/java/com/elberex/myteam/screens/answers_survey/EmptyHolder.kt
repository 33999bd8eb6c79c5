/*
 * Holds the blank row of the survey answers list; refreshState does nothing, so the inflated
 * layout shows unchanged whatever data is bound.
 */
package com.elberex.myteam.screens.answers_survey

import android.view.View

import com.elberex.core.data.ComponentData
import com.elberex.screens.android.screen.list.ScreenViewHolder

class EmptyHolder(view: View, presenter: SurveyAnswersPresenter) :
    ScreenViewHolder<ComponentData, SurveyAnswersPresenter>(view, presenter) {

    override fun refreshState(actualData: ComponentData) {
        //not used
    }
}
