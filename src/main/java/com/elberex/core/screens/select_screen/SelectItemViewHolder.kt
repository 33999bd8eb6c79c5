/*
 * Shows one row of a selectable list: a title plus a check mark that appears only when the row's
 * data is marked selected. A tap on the row hands the holder's current data to the click listener.
 */
package com.elberex.core.screens.select_screen

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

class SelectItemViewHolder(view: View, listener: OnComponentClickListener) : ComponentHolder(view) {

    private val title: TextView = view.findViewById(R.id.title)
    private val check: View = view.findViewById(R.id.check)

    init {
        // The listener is attached once per holder, so a recycled row reports whatever data the
        // holder holds at the moment of the tap.
        itemView.setOnClickListener {
            listener.onComponentClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        itemView.isSelected = actualData.contains(IsSelectedComponent)
        // A missing or differently typed title entry leaves the text empty rather than failing.
        val component = actualData.data[TitleComponent::class.java] as? TitleComponent
        title.text = component?.title
        // The check mark follows the selected state set just above, so both always agree.
        check.visibility = if (itemView.isSelected) View.VISIBLE else View.GONE
    }
}
