/*
 * Binds a continue-learning widget. It shows the content's image, uses the widget's name as the
 * title and the content's name as the description. A tap is forwarded to the presenter with the
 * content's id and data.
 */
package com.elberex.core.screens.profile.progress

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.ContinueData
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ScreenViewHolder

class ContinueHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    init {
        itemView.setOnClickListener {
            // Reads actualData at tap time, so the click refers to the widget bound last. Data
            // that is not ContinueData throws on the cast.
            presenter.onWidgetClick("continue_learning", (this.actualData.data as ContinueData).id, this.actualData.data as ContinueData)
        }
    }

    override fun refreshState(actualData: Widget) {

        val continueData = actualData.data as ContinueData
        // The wide image is used only when it is present and hasAnySize is true; otherwise the
        // regular image is shown.
        val image = if (continueData.imageWide != null && continueData.imageWide!!.hasAnySize()) {
            continueData.imageWide!!
        } else {
            continueData.image
        }

        // The placeholder is assigned before setImage is called on the same view.
        itemView.findViewById<ElberexImageComponentView>(R.id.image)
            .placeholder = ContextCompat.getDrawable(itemView.context, R.drawable.ic_stub_material_component)
        itemView.findViewById<ElberexImageComponentView>(R.id.image)
            .setImage(image)
        itemView.findViewById<TextView>(R.id.title).text = actualData.name
        itemView.findViewById<TextView>(R.id.description).text = continueData.name


    }

}
