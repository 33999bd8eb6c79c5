/*
 * Shows one dropdown option as a checkbox with haptic feedback. It keeps the option's
 * IsSelectedComponent in step with the box's checked state and reports each real change to the
 * listener.
 */
package com.elberex.tasks.screens.process.dropdown_list

import android.view.View
import com.elberex.commonresources.views.ElberexCheckBox
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.dp
import com.elberex.core.services.haptics.HapticsService

class CheckBoxViewHolder(
    view: View,
    listener: OnComponentClickListener
) :
    ComponentHolder(view) {

    private val item = view.findViewById<ElberexCheckBox>(com.elberex.core.R.id.checkbox)
    private val hapticsService = BaseApp.application.assembly.getInstance(HapticsService::class.java)

    /**
     * Runs on each bind, checking the box when the bound data holds IsSelectedComponent and
     * showing its title, or no text when there is no TitleComponent.
     */
    override fun refreshState(actualData: ComponentData) {
        item.isChecked = actualData.contains(IsSelectedComponent)
        val title = actualData.data[TitleComponent::class.java] as? TitleComponent
        item.setText(title?.title)
    }

    init {
        itemView.setBackgroundResource(com.elberex.tasks.R.color.surface)
        itemView.setPadding(itemView.dp(10f),itemView.dp(16f),itemView.dp(16f),itemView.dp(16f))

        // Haptics fire on every change, but the data and the listener are touched only when the
        // flag actually differs. A checked state that already matches the data therefore adds no
        // duplicate and sends no duplicate click.
        item.setOnCheckedChangeListener { _, checked ->
            hapticsService.trigger(itemView)
            if (checked) {
                if (actualData.data[IsSelectedComponent::class.java] !is IsSelectedComponent) {
                    actualData += IsSelectedComponent
                    listener.onComponentClick(actualData)
                }
            } else {
                if (actualData.data[IsSelectedComponent::class.java] is IsSelectedComponent) {
                    actualData -= IsSelectedComponent
                    listener.onComponentClick(actualData)
                }
            }
        }
    }
}
