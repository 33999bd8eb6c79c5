/*
 * Binds a clickable two-line row for a filter group. Its title comes from TitleComponent, and a
 * reset label is shown only when the StateComponent is CHECKED. The label's status, text and
 * string provider are set once in init, while refreshState reruns on every bind. A tap on the row
 * reports actualData alone, and a tap on the label adds "group_clear" so the listener can tell the
 * two apart.
 */
package com.elberex.myteam.screens.employees_filter.adapter

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.FilterState
import com.elberex.core.data.StateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.myteam.R

class FilterGroupHolder(view: View, listener: OnComponentClickListener) :
    ComponentHolder(view) {

    private val title: TextView = view.findViewById(R.id.title)
    private val description: StatusTextView = view.findViewById(R.id.description)

    override fun refreshState(actualData: ComponentData) {
        val titleComponent = actualData.data[TitleComponent::class.java] as? TitleComponent
        // A missing TitleComponent sets the text to null, which clears the title a recycled row
        // showed before.
        title.text = titleComponent?.title

        val state = actualData.data[StateComponent::class.java] as? StateComponent
        // Unchecked, any other value and a missing state all hide the reset label.
        when (state?.value) {
            FilterState.CHECKED -> description.visible()
            FilterState.UNCHECKED -> description.gone()
            else -> description.gone()
        }
    }

    /**
     * The listeners read actualData when clicked, so they report the component bound most
     * recently, not the one present when the holder was built.
     */
    init {
        description.stringProvider = CommonResourcesStringProvider()
        description.status = StatusMaterial.PASSED
        description.text = string(R.string.common_reset_button)
        itemView.setOnClickListener { listener.onComponentClick(this@FilterGroupHolder.actualData) }
        description.setOnClickListener {
            listener.onComponentClick(
                this@FilterGroupHolder.actualData,
                "group_clear"
            )
        }
    }

}
