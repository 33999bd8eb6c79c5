/*
 * Binds one checkbox row to a ComponentData item. refreshState copies the title, checked and
 * disabled flags from the item's components onto the view. A user toggle adds or removes
 * IsCheckedComponent on the item itself, then passes the item to listener. The guards mean the
 * listener runs only when the toggle changes the item's checked state, so a refresh that sets
 * isChecked to match the data does not report again. Focus in the activity is cleared after every
 * toggle.
 */
package com.elberex.tasks.screens.common

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.elberex.commonresources.views.ElberexCheckBox
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsDisabledComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.tasks.R

class CheckboxViewHolder(
    view: View,
    val listener: (ComponentData) -> Unit
) : ComponentHolder(view) {
    private val checkbox: ElberexCheckBox = itemView.findViewById(R.id.checkbox)

    init {
        checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // An item that already carries the checked component is not changed again and does
                // not notify.
                if (actualData.data[IsCheckedComponent::class.java] !is IsCheckedComponent) {
                    actualData += IsCheckedComponent
                    listener(actualData)
                }
            } else {
                // Unchecking notifies only if the item was checked.
                if (actualData.data[IsCheckedComponent::class.java] is IsCheckedComponent) {
                    actualData -= IsCheckedComponent
                    listener(actualData)
                }
            }
            (itemView.context as? AppCompatActivity)?.currentFocus?.clearFocus()
        }
    }

    override fun refreshState(actualData: ComponentData) {
        checkbox.setText((actualData.data[TitleComponent::class.java] as? TitleComponent)?.title)
        checkbox.isChecked = actualData.data[IsCheckedComponent::class.java] is IsCheckedComponent
        // The row is enabled unless IsDisabledComponent is present.
        checkbox.isEnabled = actualData.data[IsDisabledComponent::class.java] !is IsDisabledComponent
    }
}
