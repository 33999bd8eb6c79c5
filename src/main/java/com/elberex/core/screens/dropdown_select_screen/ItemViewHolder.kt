/*
 * Renders a checkbox or radio dropdown row through a single CompoundButton. Its checked state
 * follows IsSelectedComponent and its text is the item's title. A click anywhere on the row
 * reports the currently bound data to the listener.
 */
package com.elberex.core.screens.dropdown_select_screen

import android.view.View
import android.widget.CompoundButton
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

class ItemViewHolder(
    view: View,
    listener: OnComponentClickListener
) : ComponentHolder(view) {

    private val item = view.findViewById<CompoundButton>(R.id.item)

    init {
        itemView.setOnClickListener { listener.onComponentClick(actualData) }
    }

    override fun refreshState(actualData: ComponentData) {
        item.isChecked = actualData.contains(IsSelectedComponent)
        // Without a TitleComponent the text is null, so the button shows no label.
        item.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
    }
}
