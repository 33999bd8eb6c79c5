/*
 * Renders one ComponentData entry as a material card and reports a click under "learning_program"
 * with the entry's id and the entry itself.
 */
package com.elberex.core.screens.profile.progress.learning_program

import android.view.View

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.MaterialComponentView
import com.elberex.screens.android.screen.list.ScreenViewHolder

class LearningProgramItemHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : ScreenViewHolder<ComponentData, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {
    init {
        itemView.setOnClickListener {
            // The id comes from the entry's IdComponent. If none is found or the cast fails, the
            // click is dropped silently.
            val id = (actualData.data.get(IdComponent::class.java) as? IdComponent)?.id
            id?.let {
                presenter.onWidgetClick("learning_program", it, actualData)
            }
        }
    }

    override fun refreshState(actualData: ComponentData) {
        materialView.setMaterial(actualData)
    }

    /**
     * Looked up once per holder and reused on each bind.
     */
    private val materialView: MaterialComponentView = view.findViewById(R.id.material_view)
}
