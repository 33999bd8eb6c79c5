/*
 * Renders the header row of an expandable material group. The title and an aggregated status come
 * from the group's ComponentData. An expand or roll-up button reports clicks through the supplied
 * callback with the row position and current expanded state; the holder changes nothing itself,
 * and the button label updates only on the next refreshState.
 */
package com.elberex.core.screens.material_list

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.screens.types.base.presenter.Presenter

open class ExpandableMaterialGroupHolder constructor(
    itemView: View,
    private val expandClickListener: (position: Int, expanded: Boolean) -> Unit
) : ExpandableViewHolder<Presenter<*,*,*,*>>(itemView, emptyPresenter) {

    private val title: StatusTextView = itemView.findViewById(R.id.title)
    private val expand: TextView = itemView.findViewById(R.id.expand)

    init {
        // Set once at construction, before any refreshState call assigns the status.
        title.stringProvider = CommonResourcesStringProvider()
        expand.setOnClickListener {
            expandClickListener(adapterPosition, isExpanded)
        }
    }

    /**
     * Anything other than ComponentData, including null, leaves the row unchanged.
     */
    override fun refreshState(actualData: Any?) {
        (actualData as? ComponentData)?.let { refreshState(it) }
    }

    fun refreshState(componentData: ComponentData) {
        (componentData.data[TitleComponent::class.java] as? TitleComponent)?.let {
            title.text = it.title
        }
        // SUCCESS beats FAILURE, so [FAILURE, SUCCESS] gives SUCCESS; an empty list or no
        // StatusComponent gives ASSIGNED.
        val status = (componentData.data[StatusComponent::class.java] as? StatusComponent)?.let { statusComponent ->
            when {
                statusComponent.statusMaterials.any { it == StatusMaterial.SUCCESS } -> StatusMaterial.SUCCESS
                statusComponent.statusMaterials.any { it == StatusMaterial.FAILURE } -> StatusMaterial.FAILURE
                else -> StatusMaterial.ASSIGNED
            }
        } ?: StatusMaterial.ASSIGNED
        title.status = status

        // When the group can expand, the label offers the opposite of the current state; otherwise
        // the button is hidden.
        if (canExpand()) {
            expand.visibility = View.VISIBLE
            if (isExpanded) {
                expand.setText(R.string.common_roll_up_button)
            } else {
                expand.setText(R.string.common_expand_button)
            }
        } else {
            expand.visibility = View.GONE
        }
    }

}
