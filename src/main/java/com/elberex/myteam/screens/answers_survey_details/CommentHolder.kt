/*
 * Binds one comment item in the survey answers list. On each refresh it looks up the comment
 * widget inside the item view and passes it the whole component data.
 */
package com.elberex.myteam.screens.answers_survey_details

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.myteam.R
import com.elberex.myteam.widgets.CommentComponentView
import com.elberex.screens.android.screen.list.ScreenViewHolder

internal class CommentHolder(
        view: View,
        presenter: SurveyAnswersDetailsPresenter
) : ScreenViewHolder<ComponentData, SurveyAnswersDetailsPresenter>(view, presenter) {

    override fun refreshState(actualData: ComponentData) {
        // The widget is looked up again on every refresh rather than kept in a field, so the
        // layout must contain this id.
        itemView.findViewById<CommentComponentView>(R.id.comment_component_view).setData(actualData)
    }

}
