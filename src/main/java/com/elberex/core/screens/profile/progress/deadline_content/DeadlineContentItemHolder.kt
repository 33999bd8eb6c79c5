/*
 * Shows one deadline item as a material view and reports taps on the row to the presenter with the
 * item's id.
 */
package com.elberex.core.screens.profile.progress.deadline_content

import android.view.View
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.MaterialComponentView
import com.elberex.screens.android.screen.list.ScreenViewHolder

class DeadlineContentItemHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) : ScreenViewHolder<ComponentData, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    private val materialView: MaterialComponentView = view.findViewById(R.id.material_view)

    init {
        // The id is read from the item's IdComponent at click time; if there is none or its id is
        // null, the tap does nothing.
        itemView.setOnClickListener {
            (actualData.data.get(IdComponent::class.java) as? IdComponent)?.id?.let { id ->
                presenter.onWidgetClick("entities_with_passing_date", id, actualData)
            }
        }
    }

    override fun refreshState(actualData: ComponentData) {
        materialView.setMaterial(actualData)
    }
}
