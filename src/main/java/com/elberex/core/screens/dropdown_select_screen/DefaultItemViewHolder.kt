/*
 * Renders a plain dropdown row: a title, plus a check mark that is visible only while the row's
 * data holds IsSelectedComponent. The click handler is set once in init but reads actualData when
 * the click happens, so it reports whatever item is bound at that moment rather than the first
 * one.
 */
package com.elberex.core.screens.dropdown_select_screen

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

class DefaultItemViewHolder(
    view: View,
    listener: OnComponentClickListener
) : ComponentHolder(view) {

    private val title = view.findViewById<TextView>(R.id.title)
    private val check = view.findViewById<View>(R.id.check)

    init {
        itemView.setOnClickListener { listener.onComponentClick(actualData) }
    }

    override fun refreshState(actualData: ComponentData) {
        itemView.isSelected = actualData.contains(IsSelectedComponent)
        // If there is no TitleComponent, or the entry is of another class, the title is null and
        // the TextView shows nothing.
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        // Reads the isSelected value set two lines above, so the check mark mirrors selection and
        // collapses with GONE when not selected.
        check.visibility = if (itemView.isSelected) View.VISIBLE else View.GONE
    }
}
