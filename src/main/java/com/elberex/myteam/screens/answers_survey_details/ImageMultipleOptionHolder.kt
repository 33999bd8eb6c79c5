/*
 * Binds one multiple-choice image option in the survey answers list. Refreshing passes the
 * component data to the image option widget. Tapping anywhere on the item sends that option's
 * image to the presenter.
 */
package com.elberex.myteam.screens.answers_survey_details

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageMultipleComponent
import com.elberex.myteam.R
import com.elberex.myteam.widgets.ImageMultipleOptionComponentView
import com.elberex.screens.android.screen.list.ScreenViewHolder

internal class ImageMultipleOptionHolder(
        view: View,
        presenter: SurveyAnswersDetailsPresenter
) : ScreenViewHolder<ComponentData, SurveyAnswersDetailsPresenter>(view, presenter) {

    init {
        // The listener is set once, when the holder is created. It reads the data bound at tap
        // time, so it stays correct after the holder is reused for another item.
        itemView.setOnClickListener {
            val data = actualData as ComponentData
            // The component is looked up by its class in the data map. The safe cast and the null
            // checks mean a tap does nothing if that component or its image is missing.
            val component = data.data[ImageMultipleComponent::class.java] as? ImageMultipleComponent
            component?.image?.let {
                presenter.onImageClick(it)
            }
        }
    }

    override fun refreshState(actualData: ComponentData) {
        itemView.findViewById<ImageMultipleOptionComponentView>(R.id.image_multiple_option_component_view).setData(actualData)
    }

}
