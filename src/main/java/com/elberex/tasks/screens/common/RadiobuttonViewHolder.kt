/*
 * Binds one radio-button row to a ComponentData item. refreshState mirrors the item's title,
 * checked and disabled components onto the view. A selection is reported only when the button
 * becomes checked and the item is not already checked. The row leaves the data change to the
 * listener. Unchecking never notifies, and focus is cleared after every change.
 */
package com.elberex.tasks.screens.common

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.elberex.commonresources.views.ElberexRadioButton
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsDisabledComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.tasks.R

class RadiobuttonViewHolder(
    view: View,
    val listener: (ComponentData) -> Unit
) : ComponentHolder(view) {
    private val radiobutton: ElberexRadioButton = itemView.findViewById(R.id.radiobutton)

    init {
        radiobutton.setOnCheckedChangeListener { buttonView, isChecked ->
            if (actualData.data[IsCheckedComponent::class.java] !is IsCheckedComponent) {
                if (isChecked) {
                    listener(actualData)
                }
            }
            (itemView.context as? AppCompatActivity)?.currentFocus?.clearFocus()
        }
    }

    override fun refreshState(actualData: ComponentData) {
        radiobutton.setText((actualData.data[TitleComponent::class.java] as? TitleComponent)?.title)
        // Assigns only when the view and the data disagree.
        if (radiobutton.isChecked != (actualData.data[IsCheckedComponent::class.java] is IsCheckedComponent)) {
            radiobutton.isChecked = actualData.data[IsCheckedComponent::class.java] is IsCheckedComponent
        }
        radiobutton.isEnabled = actualData.data[IsDisabledComponent::class.java] !is IsDisabledComponent
    }
}
