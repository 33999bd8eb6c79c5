/*
 * Binds one radio-button row of a component list. refreshState makes the check mark follow whether
 * the component holds an IsSelectedComponent and shows its TitleComponent text. When the user
 * checks a row that is not yet selected, the holder triggers haptics and passes the holder's
 * actualData to the click listener.
 */
package com.elberex.tasks.screens.process.dropdown_list

import android.view.View
import com.elberex.commonresources.views.ElberexRadioButton
import com.elberex.core.dp
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.haptics.HapticsService

class RadioButtonViewHolder(
    view: View,
    listener: OnComponentClickListener
) : ComponentHolder(view) {
    private val item: ElberexRadioButton = view.findViewById(com.elberex.core.R.id.radiobutton)

    private val hapticsService: HapticsService =
        BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)
    override fun refreshState(actualData: ComponentData) {
        // Writing isChecked only when it differs from the data keeps rows that already match from
        // firing the change listener again.
        if (item.isChecked != (actualData.data.get(IsSelectedComponent::class.java) != null)) {
            item.isChecked = actualData.data.get(IsSelectedComponent::class.java) != null
        }
        val titleComponent = actualData.data.get(TitleComponent::class.java) as? TitleComponent
        // A component without a TitleComponent passes null text to the button.
        item.setText(titleComponent?.title)
    }

    /**
     * The item and hapticsService properties are declared above this block, so they are
     * initialised before it runs and registers the listener.
     */
    init {
        itemView.setBackgroundResource(com.elberex.tasks.R.color.surface)
        itemView.setPadding(
            itemView.dp(10F),
            itemView.dp(16F),
            itemView.dp(16F),
            itemView.dp(16F)
        )
        // Only a newly selected, not yet selected item is reported
        item.setOnCheckedChangeListener { _, isChecked: Boolean ->
            if (actualData.data.get(IsSelectedComponent::class.java) == null && isChecked) {
                hapticsService.trigger(itemView)
                listener.onComponentClick(actualData)
            }
        }
    }
}
