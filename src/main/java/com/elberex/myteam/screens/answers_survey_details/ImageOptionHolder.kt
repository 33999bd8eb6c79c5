/*
 * Binds one single-choice image option in the survey answers list. Refreshing passes the component
 * data to the image option widget. Tapping the item forwards that option's image to the presenter.
 */
package com.elberex.myteam.screens.answers_survey_details

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.myteam.R
import com.elberex.myteam.widgets.ImageOptionComponentView
import com.elberex.screens.android.screen.list.ScreenViewHolder

internal class ImageOptionHolder(
    view: View,
    presenter: SurveyAnswersDetailsPresenter
) : ScreenViewHolder<ComponentData, SurveyAnswersDetailsPresenter>(view, presenter) {

    init {
        // The listener is registered once and reads the currently bound data on each tap, so
        // rebinding the holder needs no new listener.
        itemView.setOnClickListener {
            val data = actualData as ComponentData
            // A tap is ignored when the data map has no image component under this class key or
            // that component has no image.
            val component = data.data[ImageComponent::class.java] as? ImageComponent
            component?.image?.let {
                presenter.onImageClick(it)
            }
        }
    }

    override fun refreshState(actualData: ComponentData) {
        itemView.findViewById<ImageOptionComponentView>(R.id.image_option_component).setData(actualData)
    }

}
