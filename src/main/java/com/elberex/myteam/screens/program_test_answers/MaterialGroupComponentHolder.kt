/*
 * A ViewHolder for group rows in the answers list. It writes the title from a TitleComponent and
 * the first status from a StatusComponent into a StatusTextView. The expand control of the shared
 * group layout is hidden.
 */
package com.elberex.myteam.screens.program_test_answers

import android.view.View

import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.providers.CommonResourcesStringProvider

/**
 * ViewHolder для отображения экранного компонента материала в разделе вопросов
 *
 */
class MaterialGroupComponentHolder(
    view: View
) : ComponentHolder(view) {

    private val title: StatusTextView = view.findViewById(R.id.title)

    /**
     * This runs once per holder, not on each rebind, so the string provider and the hidden expand
     * view stay set across recycling.
     */
    init {
        title.stringProvider = CommonResourcesStringProvider()

        val expand: View = itemView.findViewById(R.id.expand)
        expand.visibility = View.GONE
    }

    @Suppress("unchecked_cast")
    override fun refreshState(actualData: ComponentData) {
        // The data map is keyed by component class, and as? gives null when the key is missing or
        // holds another type, so that step is skipped.
        val titleComponent: TitleComponent? = actualData.data[TitleComponent::class.java] as? TitleComponent
        titleComponent?.apply {
            this@MaterialGroupComponentHolder.title.text = this.title
        }

        val statusComponent: StatusComponent? = actualData.data[StatusComponent::class.java] as? StatusComponent
        statusComponent?.let {
            // Only the first status is shown; an empty statusMaterials list sets the status to
            // null.
            title.status = it.statusMaterials.firstOrNull()
        }
    }
}
